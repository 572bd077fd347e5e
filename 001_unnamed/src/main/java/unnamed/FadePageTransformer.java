/*
 * Fades ViewPager pages during a swipe: pages one page away or further are fully transparent, and
 * the settled page is opaque.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(page.getWidth() * position);
            page.setAlpha(0f);
        } else if (position == 0f) {
            page.setTranslationX(page.getWidth() * position);
            page.setAlpha(1f);
        } else {
            // The -position shift cancels the pager's own slide so the page stays in place while
            // fading; at position 0.25, alpha is 0.75.
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
