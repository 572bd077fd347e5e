package unnamed;

import android.view.View;

/**
 * An ad view whose viewability is tracked: the thresholds it counts as seen by, and the callbacks
 * of the tracker.
 */
public interface TrackableAdView {
    void onViewEvent(View view);

    boolean isTrackable();

    int getFlags();

    int getMinViewTimeMillis();

    Integer getMinVisiblePixels();

    int getMinVisiblePercent();

    void markClicked();

    void onViewAttached(View view);

    boolean isClicked();

    void onViewDetached();
}
