/*
 * Wraps a result callback for a feed page: each call updates the page's feed model and reloads it,
 * then forwards to the wrapped callback when there is one.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public class SessionCallbackWrapper implements ActionItemList.ResultCallback {
    public final BaseFeedPage session;
    public final ActionItemList.ResultCallback callback;

    public SessionCallbackWrapper(BaseFeedPage sessionn, ActionItemList.ResultCallback callbackk){
        session = sessionn;
        callback = callbackk;
    }

    @Override
    public void onResult(int result, String response) {
        // A result adds one item with first value 1 and a random UUID id, and pull-to-refresh is
        // turned off.
        session.getFeedModel().addItem(new FlaggedValue(1, UUID.randomUUID().toString(),null));
        if (session.refreshHelper != null) {
            session.refreshHelper.setPullEnabled(false);
        }

        session.loadData((ActionItemList.ResultCallback) null);
        if (callback != null) {
            callback.onResult(result, response);
        }
    }

    @Override
    public void onItems(final List<FlaggedValue<?>> items) {
        // Without a refreshHelper nothing happens, not even forwarding to callback.
        if (session.refreshHelper != null) {

            if ( !session.refreshHelper.hasPullDistance()) {
                session.refreshHelper.startRefreshing();
            }

            session.getFeedModel().clear();
            session.getFeedModel().addAll(items);

            // An empty result is replaced by a single item with first value 2, so the model never
            // ends up empty here.
            if(session.getFeedModel().isEmpty()){
                session.getFeedModel().addItem(new FlaggedValue(2, UUID.randomUUID().toString(),null));
            }

            session.loadData((ActionItemList.ResultCallback) null);
            if (callback != null) {
                callback.onItems(items);
            }
        }
    }
}
