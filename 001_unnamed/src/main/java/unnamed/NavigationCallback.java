/*
 * Turns a choice in the navigation stack popup into a BrowserNavigationOperation posted on the
 * EventBus, going back or forward as set by isBack.
 */
package unnamed;

import com.opera.android.Show;
import com.opera.android.browser.BrowserNavigationOperation;

public final class NavigationCallback implements NavStackMenuPopup.NavigationListener {
    public final boolean isBack;

    public NavigationCallback(boolean isBack) {
        this.isBack = isBack;
    }

    public void navigate(int _entry) {
        // Step counts of zero or below are ignored.
        if (_entry <= 0)
            return;
        BrowserNavigationOperation.NavigationDirection direction = isBack ? BrowserNavigationOperation.NavigationDirection.BACK : BrowserNavigationOperation.NavigationDirection.FORWARD;
        EventBus.post(new BrowserNavigationOperation(direction, _entry));
    }

    public void openShowPage() {
        // Posts Show.ZERO on the EventBus.
        EventBus.post(Show.ZERO);
    }

    @Override
    public void onDismiss() {

    }
}
