package unnamed;

/**
 * Undoes the like shown on a comment item when the server refuses the vote.
 */
public class CommentLikeCallback implements CommentActionCallback {
    public final CommentListPresenter presenter;
    public final CheckableItem item;

    public CommentLikeCallback(CommentListPresenter presenter, CheckableItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onResult(CommentRef result) {
    }

    @Override
    public void onFlaggedResult(boolean success, CommentRef result) {
        if (!success) {
            item.setChecked(!item.checked);
            presenter.notifyItemChanged(item);
        }
    }
}
