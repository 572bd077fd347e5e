package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs when the undo bar's hide animation ends, hiding the view and clearing the saved message and
 * state.
 */
public class AnimatorEndListener3 extends AnimatorListenerAdapter
{
    public final UndoBar owner;

    public AnimatorEndListener3 (UndoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        BrowserUtils.hideWhen(this.owner.undoBarView, true);
        this.owner.savedMessage = null;
        this.owner.savedState = null;
    }
}
