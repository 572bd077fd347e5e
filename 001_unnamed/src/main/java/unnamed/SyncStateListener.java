package unnamed;

public class SyncStateListener implements CommentToggleCallback {
    public final CommentListPresenter owner;
    public final CheckableItem state;

    public SyncStateListener(CommentListPresenter commentListPresenter, CheckableItem checkableItem) {
        this.owner = commentListPresenter;
        this.state = checkableItem;
    }

    @Override // unnamed.CommentToggleCallback
    public void onToggleResult(CommentQuery commentQuery, boolean succeeded, CommentRef commentRef, boolean checked) {
        if (!succeeded) {
            this.state.setChecked(!checked);
            this.owner.updateItem(this.state);
        }
    }

    @Override // unnamed.CommentToggleCallback
    public void onResult(CommentQuery commentQuery, CommentRef commentRef, boolean value) {
    }
}
