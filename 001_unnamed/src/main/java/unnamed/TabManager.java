package unnamed;

import android.view.View;

import java.util.EnumSet;

/**
 * Shows the tab bar unless something suppresses it; each suppressor is a reason to keep it
 * hidden, and the bar shows again once none is left.
 */
public class TabManager {
    public enum Suppressor {
        TAB_GALLERY
    }

    public final View tabBar;
    public final EnumSet<Suppressor> suppressors = EnumSet.noneOf(Suppressor.class);

    public TabManager(View tabBar) {
        this.tabBar = tabBar;
    }

    public boolean isVisible() {
        return suppressors.isEmpty() && tabBar.getVisibility() == View.VISIBLE;
    }

    public int getHeight() {
        return tabBar.getHeight();
    }
}
