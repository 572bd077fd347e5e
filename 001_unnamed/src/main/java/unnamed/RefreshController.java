package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.mini.nativc.R;

/**
 * Pull-to-refresh of one start page tab's feed.
 */
public class RefreshController extends PullToRefreshController {
    public final String clipName;
    public final boolean isFirst;
    public final StartPageConfig config;

    public RefreshController(String clipName, RefreshView refreshView, View contentView, boolean isFirst,
            StartPageConfig config) {
        super(refreshView, contentView);
        this.clipName = clipName;
        this.isFirst = isFirst;
        this.config = config;
    }

    @Override
    public String getRefreshLabel(Resources resources) {
        return resources.getString(R.string.news_articles_loading);
    }
}
