/*
 * Feed page whose items come from the session registry's channel list under a fixed key. getItems
 * creates one DataSourceImpl on first use. Its load and refresh methods all go through fetchItems,
 * each with different refresh and paging arguments. fetchItems wraps the caller's callback so that
 * a null callback is tolerated, then passes it to the channel loader inside a SyncResultCallback
 * bound to this page.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class ClipViralViewHolder extends FeedFragmentBase {
    /**
     * Serves both as the channel key for loading and as the analytics source name.
     */
    public final String key;
    public DataSource dataSource;

    public ClipViralViewHolder(String key, LayoutInflater inflater, ViewGroup container, int themeId) {
        super(inflater, container, themeId);
        this.key = key;
    }

    @Override
    public DataSource getItems() {
        if (dataSource == null)
            dataSource = new DataSourceImpl();

        return dataSource;
    }

    @Override
    public String getAnalyticsSource() {
        return key;
    }

    public final void fetchItems(boolean isRefresh, PagedResult pagedResult, ActionItemList.ResultCallback callback) {

        ListConfig channels;


        channels = AppServices.getSessionRegistry().getRegistry().channels;
        ActionItemList.ResultCallback wrapper = new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int s, String error) {
                if (callback != null)
                    callback.onResult(s, error);
            }

            @Override
            public void onItems(List<FlaggedValue<?>> result) {
                if (callback != null)
                    callback.onItems(result);
            }
        };
        channels.load(key, isRefresh, pagedResult, null, new SyncResultCallback(this, wrapper));
    }

    @Override
    public ActionItemList getFeedModel() {
        return getItems();
    }

    public class DataSourceImpl extends DataSource {
        @Override
        public void load(ResultCallback callback) {
            // First load: the refresh flag is true and there is no page cursor.
            fetchItems(true, null, callback);
        }

        @Override
        public void load(FlaggedValue<PagedResult> pagedResult, ResultCallback callback) {
            // Continues from the given page result, with the refresh flag off.
            fetchItems(false, pagedResult.value, callback);
        }

        @Override
        public void refresh(ResultCallback callback) {
            // Unlike load(callback), refresh sends the flag as false; only the first load sends
            // true.
            fetchItems(false, null, callback);
        }
    }
}
