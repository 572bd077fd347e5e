/*
 * Listener that runs an action on the next global layout of a view's tree and then removes itself
 * from that view's observer, so the action fires once. The action runs before the removal.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutOnce implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AppViewUtils.VoidAction action;
    public final View view;

    @SuppressLint("WrongCall")
    @Override
    public void onGlobalLayout() {
        action.invoke();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public GlobalLayoutOnce(AppViewUtils.VoidAction action, View view) {
        this.action = action;
        this.view = view;
    }
}
