package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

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
    // The gallery's zoom runnables set the timing of the next bar change here.
    public final AnimationParams animation = new AnimationParams();
    public boolean active;

    public TabManager(View tabBar) {
        this.tabBar = tabBar;
    }

    public boolean isVisible() {
        return suppressors.isEmpty() && tabBar.getVisibility() == View.VISIBLE;
    }

    public int getHeight() {
        return tabBar.getHeight();
    }

    /**
     * Active while the tab gallery is open: the zoom-down sets it and the zoom-up clears it.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static class AnimationParams {
        public int duration;
        public Interpolator interpolator;
    }
}
