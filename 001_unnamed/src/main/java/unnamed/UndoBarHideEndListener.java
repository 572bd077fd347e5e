/*
 * When an animation ends, hides the undo bar's view and clears the bar's saved message and saved
 * state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class UndoBarHideEndListener extends AnimatorListenerAdapter
{
    public final UndoBar owner;

    public UndoBarHideEndListener (UndoBar owner)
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
