/*
 * A video control view whose screenIcon, created by the parent constructor, starts with the
 * navigation-bar disable-fullscreen glyph.
 */
package unnamed;

import android.content.Context;

import com.opera.mini.nativc.R;

public class NavigationBarFullscreenButton extends NormalVideoControlView {
    public NavigationBarFullscreenButton(Context context, FeedManager presenter) {
        super(context, presenter);
        screenIcon.setImageResource(R.string.glyph_navigation_bar_disable_fullscreen_colorless);
    }
}
