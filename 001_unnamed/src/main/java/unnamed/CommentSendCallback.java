package unnamed;

import com.opera.android.bar.EditCommentLayout;

/**
 * Passes the progress of a comment sent from the edit layout on to the layout's observers. A
 * successful post empties the field; a failed one gives the text back for another try.
 */
public class CommentSendCallback implements EntryPopulator {
    public final EditCommentLayout layout;

    public CommentSendCallback(EditCommentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void populate(CommentQuery query, CommentRef ref) {
        for (EntryPopulator observer : layout.observers) {
            observer.populate(query, ref);
        }
    }

    @Override
    public void populateWithFlag(CommentQuery query, boolean success, CommentRef ref) {
        if (success) {
            layout.clearInput();
        } else {
            layout.editText.setEnabled(true);
        }
        for (EntryPopulator observer : layout.observers) {
            observer.populateWithFlag(query, success, ref);
        }
    }
}
