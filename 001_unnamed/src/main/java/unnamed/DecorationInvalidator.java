/*
 * Keeps a RecyclerView's item decorations in step with its data. Every range change, insertion or
 * removal in the item collection makes the owner's RecyclerView invalidate its decorations so they
 * are laid out again for the new positions.
 */
package unnamed;

import java.util.List;

public class DecorationInvalidator implements ItemCollection.Listener {
    public final RecyclerBinding owner;

    public DecorationInvalidator(RecyclerBinding owner) {
        this.owner = owner;
    }

    @Override
    public void onItemRangeChanged(int pos, int count) {
        owner.recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onItemsInserted(int pos, List<ListItem> list) {
        owner.recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onItemsRemoved(int pos, List<ListItem> list) {
        owner.recyclerView.invalidateItemDecorations();
    }
}
