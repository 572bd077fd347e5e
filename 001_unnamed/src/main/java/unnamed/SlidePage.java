package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * One side of a SlideTransitionEntry: the screen's content, slid in or out across its root.
 */
public abstract class SlidePage {
    public final View root;
    public final View content;

    public SlidePage(View root) {
        this.root = root;
        View found = root.findViewById(com.opera.mini.nativc.R.id.content);
        this.content = found != null ? found : root;
    }

    public ViewPropertyAnimator slide(boolean in) {
        return OnboardingAnimations.slideAnimator(root, content, in, 500, 0);
    }

    public void reset() {
        AppUtils2.resetViewState(content);
    }
}
