package unnamed;

import com.opera.android.bar.EditCommentLayout;

/**
 * Posted once the comment field has gained focus and switched to multi-line input: brings up
 * the keyboard for it, as losing focus hides it.
 */
public class FocusGainedTask implements Runnable {
    public final EditCommentLayout layout;

    public FocusGainedTask(EditCommentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.hasEditFocus()) {
            AppViewUtils.showSoftInput2(layout.getContext(), layout.editText);
        }
    }
}
