package unnamed;

import java.util.List;

/**
 * Told of each change applied to a list of items; every change is ignored unless overridden.
 */
public class ItemListCallback {
    public void onInserted(int position, List<?> items) {
    }

    public void onRemoved(int position, int count) {
    }

    public void onChanged(int position, List<?> items) {
    }
}
