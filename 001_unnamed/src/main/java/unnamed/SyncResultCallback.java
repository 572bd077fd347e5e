/*
 * Turns a feed request result into items for an ActionItemList.ResultCallback. Each Post is
 * wrapped by store.createPostItem, and null wrappers are dropped. A footer item is appended when
 * more results exist. Errors are forwarded as code and message, and everything is dropped when
 * listener is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SyncResultCallback implements FeedRequester.ResultCallback {
    public final FeedFragmentBase store;
    public final ActionItemList.ResultCallback listener;

    public SyncResultCallback(FeedFragmentBase store, ActionItemList.ResultCallback listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        ListResult result = (ListResult) data;

        List<FlaggedValue<?>> items = new ArrayList<>();

        for (Object item : result.items) {
            if (item instanceof Post) {
                Post post = (Post) item;
                FlaggedValue<Post> postItem = store.createPostItem(post);
                if (postItem != null) {
                    items.add(postItem);
                }
            }
            // This is a separate test rather than an else, so a Post that also has a title gets
            // both handling steps.
            if (item instanceof ItemWithTitle) {
                ((ItemWithTitle) item).setTitle(store.getAnalyticsSource());
            }
        }

        if (result.footer.hasMore)
            items.add(new FlaggedValue<>(3, UUID.randomUUID().toString(), result.footer));

        if (listener != null)
            listener.onItems(items);
    }

    @Override
    public void onError(ApiError error) {
        if (listener != null)
            listener.onResult(error.code, error.message);
    }
}
