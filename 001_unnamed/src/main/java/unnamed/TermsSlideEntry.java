package unnamed;

import android.view.View;

/**
 * The terms screen as one side of a SlideTransitionEntry.
 */
public final class TermsSlideEntry extends SlidePage {
    public TermsSlideEntry(View root) {
        super(root);
    }
}
