package unnamed;

import android.view.View;

/**
 * The progress screen as one side of a SlideTransitionEntry.
 */
public final class ProgressSlideEntry extends SlidePage {
    public ProgressSlideEntry(View root) {
        super(root);
    }
}
