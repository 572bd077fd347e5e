/*
 * Holds four lookup tables for views: transition values per view, and views by integer id, by key
 * and by name.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewStateCache {
    public final IndexedCountMap<View, TransitionValues> infoByView = new IndexedCountMap<>();
    public final SparseArray<View> idToView = new SparseArray<>();
    public final KeyedArray<View> recycledViews = new KeyedArray<>(10);
    public final IndexedCountMap<String, View> nameToView = new IndexedCountMap<>();
}
