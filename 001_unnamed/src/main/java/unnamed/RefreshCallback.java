/*
 * Replaces a placeholder item in a CommentListPresenter's list with a newly loaded section of
 * comments. On failure it resets the placeholder's priority to 0 and redraws it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class RefreshCallback implements LoadCallback {

    public final CommentListPresenter owner;

    public final PrioritizedTask.SimpleTask item;

    public RefreshCallback(CommentListPresenter owner, PrioritizedTask.SimpleTask item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess(final CommentPage result) {
        final int position = owner.items.indexOf(item);
        // A placeholder that is already gone from the list is ignored.
        if (position < 0) return;

        owner.items.remove(item);
        owner.adapter.dispatchRemoved(position, 1);
        final List<AbstractListItem> section = owner.buildSection(
                result, 2, "latest");
        // The section goes where the placeholder was, and the adapter gets matching remove and
        // insert notices before the load-more footer is added.
        owner.items.addAll(position, section);
        owner.adapter.dispatchInserted(position, Collections.unmodifiableList(section));
        owner.addLoadMoreFooter();
    }

    @Override
    public void onError(final Exception e) {
        // Priority is reset even when the placeholder is no longer in the list.
        item.priority = 0;
        final int position = owner.items.indexOf(item);
        if (position < 0) return;
        owner.adapter.dispatchChanged(position, Collections.singletonList(item));
    }
}
