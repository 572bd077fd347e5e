package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container whose content fills its whole area, with no action, release work or impression
 * tracking.
 */
public class FullSizeContainer extends AdBaseView {
    /**
     * Creates an empty container.
     *
     * @param context context
     */
    public FullSizeContainer(Context context) {
        super(context);
    }

    /**
     * Adds a view that fills the whole container.
     *
     * @param contentView view to add
     */
    public void addContent(View contentView) {
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAction() {
    }

    @Override
    public View createContentView() {
        // The container itself is the content view, so added children form the displayed content.
        return this;
    }

    @Override
    public void onRelease() {
        // nothing to release
    }

    @Override
    public boolean shouldTrackImpression() {
        return false;
    }
}
