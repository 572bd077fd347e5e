package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.mini.nativc.R;

/**
 * Pull-to-refresh of the message list in OfflineReadingFragment.
 */
public class MessageRefreshController extends PullToRefreshController {
    public final OfflineReadingFragment fragment;

    public MessageRefreshController(OfflineReadingFragment fragment, RefreshView refreshView, View contentView) {
        super(refreshView, contentView);
        this.fragment = fragment;
    }

    @Override
    public String getRefreshLabel(Resources resources) {
        return resources.getString(R.string.comments_loading_more);
    }
}
