/*
 * Builds the tab list from the stored selected subscriptions and appends a "topnews" tab when no
 * tab with that name is present.
 */
package unnamed;

import android.content.Context;

import com.opera.mini.nativc.R;

import java.util.List;

public class TopNewsChannelProvider {
    public final Context context;

    public TopNewsChannelProvider(Context context) {
        this.context = context;
    }

    public List<NewsTab> getChannels() {
        List<NewsTab> list = new NewsFeedStore(this.context).getSelectedSubscriptions();
        NewsTab newsTab = new NewsTab("topnews", this.context.getString(R.string.news_for_you), false, false);
        // Matching is by tabName only, and the add requires the store's list to be mutable.
        if (!DeviceUtils.containsMatch(list, (Predicate<NewsTab>) other -> {
            return newsTab.tabName.equals(other.tabName);
        })) {
            list.add(newsTab);
        }
        return list;
    }

}
