/*
 * Animation listener that calls hideWhen with false on the owner's undo bar view once the
 * animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class UndoBarShowEndListener extends AnimatorListenerAdapter {
    public final UndoBar owner;

    public UndoBarShowEndListener(UndoBar owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        BrowserUtils.hideWhen(this.owner.undoBarView, false);
    }
}
