/*
 * Holds the ItemTouchHandler given at construction; no RecyclerView.j methods are overridden here.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchDelegate implements RecyclerView.j {
    public final ItemTouchHandler delegate;

    public ItemTouchDelegate(ItemTouchHandler delegate) {
        this.delegate = delegate;
    }
}
