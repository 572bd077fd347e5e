package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.opera.mini.nativc.R;

/**
 * Keeps a feed list narrow on wide screens: when the screen is wider than the news feed's maximum
 * width, the view gets equal side padding so that its content stays centred at that width.
 */
public final class NarrowLayoutHelper {
    public final View view;

    public NarrowLayoutHelper(View view) {
        this.view = view;
    }

    public void apply() {
        Resources res = view.getResources();
        int screenWidth = Math.round(res.getConfiguration().screenWidthDp * res.getDisplayMetrics().density);
        int maxWidth = res.getDimensionPixelSize(R.dimen.news_feed_max_width);
        int side = screenWidth > maxWidth ? (screenWidth - maxWidth) / 2 : 0;
        view.setPadding(side, view.getPaddingTop(), side, view.getPaddingBottom());
    }
}
