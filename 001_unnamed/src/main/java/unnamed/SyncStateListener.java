/*
 * Vote-result callback that restores an item's checked state. When a request fails, it sets the
 * item to the opposite of the reported checked flag and asks the presenter to redraw that item.
 * Successes and plain results change nothing.
 */
package unnamed;

public class SyncStateListener implements CommentVoteListener {
    public final CommentListPresenter owner;
    public final CheckableItem state;

    public SyncStateListener(CommentListPresenter commentListPresenter, CheckableItem checkableItem) {
        this.owner = commentListPresenter;
        this.state = checkableItem;
    }

    @Override // unnamed.CommentVoteListener
    public void onResultWithFlag(CommentQuery commentQuery, boolean succeeded, CommentRef commentRef, boolean checked) {
        if (!succeeded) {
            // For example, a failed request reported with checked true leaves the item unchecked.
            this.state.setChecked(!checked);
            this.owner.notifyItemChanged(this.state);
        }
    }

    @Override // unnamed.CommentVoteListener
    public void onResult(CommentQuery commentQuery, CommentRef commentRef, boolean value) {
    }
}
