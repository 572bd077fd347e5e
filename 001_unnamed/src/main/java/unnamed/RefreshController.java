package unnamed;

import android.content.res.Resources;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.mini.nativc.R;

/**
 * Pull-to-refresh of one start page tab.
 */
public class RefreshController extends PullToRefreshController {
    public final String category;
    public final boolean first;
    public final PageTracker tracker;

    public RefreshController(String category, RefreshView refreshView, StartPageRecyclerView recyclerView,
            boolean first, PageTracker tracker) {
        super(refreshView, recyclerView);
        this.category = category;
        this.first = first;
        this.tracker = tracker;
    }

    @Override
    public String getRefreshLabel(Resources resources) {
        return resources.getString(R.string.feed_release_to_refresh);
    }
}
