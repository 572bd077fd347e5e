/*
 * Holds two mutable lists of the same item type, items and backup, both starting empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PairedListHolder<Item> {

    public final List<Item> items = new ArrayList<>();
    public final List<Item> backup = new ArrayList<>();
}
