package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Puts the next page of replies of a comment in place of its "more replies" row.
 */
public class LoadRepliesCallback implements LoadCallback {
    public final CommentListPresenter owner;
    public final PrioritizedTask.TypedTask item;

    public LoadRepliesCallback(CommentListPresenter owner, PrioritizedTask.TypedTask item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess(CommentPage result) {
        final int position = owner.items.indexOf(item);
        if (position < 0) return;

        owner.items.remove(item);
        owner.adapter.dispatchRemoved(position, 1);
        final List<AbstractListItem> replies = owner.buildReplies(item, result);
        owner.items.addAll(position, replies);
        owner.adapter.dispatchInserted(position, Collections.unmodifiableList(replies));
    }

    @Override
    public void onError(Exception e) {
        // The row goes back to its idle state so that it can be tapped again.
        item.priority = 0;
        final int position = owner.items.indexOf(item);
        if (position < 0) return;
        owner.adapter.dispatchChanged(position, Collections.singletonList(item));
    }
}
