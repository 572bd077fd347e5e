package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the recycler view that shows an item collection.
 */
public class RecyclerBinding {
    public RecyclerView recyclerView;
}
