/*
 * An AdBaseView whose content is a single PlaceholderGridView filling the frame; action and
 * release do nothing and impressions are not tracked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ContentOverlay extends AdBaseView {
    public PlaceholderGridView contentView2;

    public ContentOverlay(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        // The grid is built on appContext, kept in contentView2 as well as returned, and added at
        // match-parent size in both directions.
        this.contentView2 = new PlaceholderGridView(this.appContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(this.contentView2, params);
        return this.contentView2;
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean shouldTrackImpression() {
        return false;
    }
}
