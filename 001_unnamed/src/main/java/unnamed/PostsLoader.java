package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Turns a page of clip posts into a cinema page's items: a post item (type 12289) for each post,
 * then a type 3 cursor item holding the paging info when more pages follow.
 */
public class PostsLoader implements FeedRequester.ResultCallback<ListResult<?>> {
    public final CinemaPostsFragment fragment;
    public final ActionItemList.ResultCallback callback;

    public PostsLoader(CinemaPostsFragment fragment, ActionItemList.ResultCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ListResult<?> response) {
        List<FlaggedValue<?>> items = new ArrayList<>();
        for (Object element : response.items) {
            if (element instanceof Post) {
                Post post = (Post) element;
                items.add(new ItemModel(12289, post.id, post));
            }
        }
        if (response.footer != null && response.footer.hasMore) {
            items.add(new FlaggedValue<>(3, UUID.randomUUID().toString(), response.footer));
        }
        if (callback != null) {
            callback.onItems(items);
        }
    }

    @Override
    public void onError(ApiError error) {
        if (callback != null) {
            callback.onResult(error.code, error.message);
        }
    }
}
