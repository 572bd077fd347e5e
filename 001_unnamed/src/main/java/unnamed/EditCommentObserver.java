package unnamed;

/**
 * Puts the comments posted from the editor into the list of the page they belong to.
 */
public class EditCommentObserver implements EntryPopulator {
    public final CommentListPresenter presenter;

    public EditCommentObserver(CommentListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void populate(CommentQuery query, CommentRef ref) {
        if (query != null && query.equals(presenter.query)) {
            presenter.insertNewComment(ref);
        }
    }

    @Override
    public void populateWithFlag(CommentQuery query, boolean setNotifiable, CommentRef ref) {
    }
}
