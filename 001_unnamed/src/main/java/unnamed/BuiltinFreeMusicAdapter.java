/*
 * Adapter that accepts only BuiltinFreeMusicItem data and builds a composite view: an optional
 * count item followed by a node from the NodeProvider.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BuiltinFreeMusicAdapter extends NewsCategoryAdapterBase {

    public final NodeProvider nodeProvider;

    public BuiltinFreeMusicAdapter(NodeProvider nodeProvider) {
        this.nodeProvider = nodeProvider;
    }

    @Override
    public boolean isSupported(ClipData clipData) {
        return clipData instanceof BuiltinFreeMusicItem;
    }

    @Override
    public NewsFeedView buildPathResult(ClipData clipData, NodeParent nodeParent, ItemHolder itemHolder, int count) {
        NodeProvider nodeProvider = this.nodeProvider;

        NewsFeedView rootView = nodeProvider.createNode(nodeParent, false);

        List<NewsFeedView> views = new ArrayList<NewsFeedView>((count > 0 ? 1 : 0) + 2);

        if (count > 0)
            views.add(new CountItem(count));

        views.add(rootView);

        CompositeAdapter compositeAdapter = new CompositeAdapter();

        compositeAdapter.setChildren(views, rootView);

        return compositeAdapter;
    }

}
