package unnamed;

import android.view.View;

/**
 * The adblock screen as one side of a SlideTransitionEntry.
 */
public final class AdblockSlideEntry extends SlidePage {
    public AdblockSlideEntry(View root) {
        super(root);
    }
}
