/*
 * Hides the drop buttons once a hide animation finishes. The base listener's end handling runs
 * first, then the buttons are set HIDDEN, the target view becomes INVISIBLE so it keeps its layout
 * space, and the buttons' animation is cleared.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.opera.android.dragndrop.DragAreaDropButton;
import com.opera.android.dragndrop.DragAreaDropButtons;

public class DropButtonsHideListener extends AnimationListenerBase {

    public final DragAreaDropButtons buttons;
    public final View hideTarget;

    public DropButtonsHideListener(DropButtonsController controller, View view, boolean hide, DragAreaDropButtons buttons, View hideTarget) {
        super(view, hide);
        this.buttons = buttons;
        this.hideTarget = hideTarget;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        buttons.setButtonsState(DragAreaDropButton.Visibility.HIDDEN, null);
        hideTarget.setVisibility(View.INVISIBLE);
        buttons.clearAnimation();
    }
}
