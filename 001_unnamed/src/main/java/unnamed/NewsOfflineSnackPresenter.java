package unnamed;

import com.opera.android.startpage.events.ShowNewsOfflineSnackEvent;

/**
 * Posts a news offline snack event when an offline holder stops being visible.
 */
public class NewsOfflineSnackPresenter implements HolderListener {
    @Override
    public void onHolderBound(final ViewHolder holder) {
    }

    @Override
    public void onHolderVisibility(final ViewHolder holder, boolean visible) {
        if (!visible && holder.isOffline()) {
            EventBus.post(new ShowNewsOfflineSnackEvent(new Runnable() {
                @Override
                public void run() {
                    holder.dismiss(null);
                }
            }));
        }
    }
}
