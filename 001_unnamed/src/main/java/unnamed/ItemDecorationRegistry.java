package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The item decorations a start page tab's list was given, kept so the tab can drop them again.
 */
public class ItemDecorationRegistry {
    public final List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
}
