package unnamed;

import android.view.View;

/**
 * The language screen as one side of a SlideTransitionEntry.
 */
public final class LanguageSlideEntry extends SlidePage {
    public LanguageSlideEntry(View root) {
        super(root);
    }
}
