/*
 * Drives a TabLayout's horizontal scroll from a ValueAnimator, scrolling to each animated value
 * with the vertical offset kept at 0.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.tabs.TabLayout;

public class TabScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TabLayout tabLayout;

    public TabScrollAnimatorListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs an animator that yields Integer values, such as one made by ofInt; other
        // types throw ClassCastException.
        tabLayout.scrollTo((int) animator.getAnimatedValue(), 0);
    }
}
