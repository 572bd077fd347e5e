package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import com.opera.android.TabBar;

import java.util.EnumSet;

/**
 * Shows the tab bar unless something suppresses it; each suppressor is a reason to keep it
 * hidden, and the bar shows again once none is left.
 */
public class TabManager {
    public enum Suppressor {
        TAB_GALLERY
    }

    public final TabBar tabBar;
    public final EnumSet<Suppressor> suppressors = EnumSet.noneOf(Suppressor.class);
    // The gallery's zoom runnables set the timing of the next bar change here.
    public final AnimationParams animation = new AnimationParams();
    public boolean active;

    public TabManager(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    public boolean isVisible() {
        return suppressors.isEmpty() && tabBar.getVisibility() == View.VISIBLE;
    }

    public int getHeight() {
        return tabBar.getHeight();
    }

    /**
     * Active while the tab gallery is open: the zoom-down sets it and the zoom-up clears it, and
     * the gallery suppresses the bar meanwhile.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // The gallery suppresses only a shown bar (not one that fullscreen hid), and shows it again.
        if (active && tabBar.getVisibility() == View.VISIBLE) {
            suppressors.add(Suppressor.TAB_GALLERY);
            tabBar.hide();
        } else if (!active && suppressors.remove(Suppressor.TAB_GALLERY) && suppressors.isEmpty()) {
            tabBar.show();
        }
    }

    public static class AnimationParams {
        public int duration;
        public Interpolator interpolator;
    }
}
