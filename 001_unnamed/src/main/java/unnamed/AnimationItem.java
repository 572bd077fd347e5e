package unnamed;

import android.view.View;

/**
 * What a viewability tracker tells about one tracked ad view, and the thresholds it tracks it
 * by: the view counts as visible once at least getMinVisiblePercent of it (or
 * getThresholdOverride pixels, when not null) has shown for getMinDurationMs, and as hidden below
 * getHiddenPercent.
 */
public interface AnimationItem {
    void onVisible(View view);

    void onHidden(View view);

    /** Whether the view is tracked at all. */
    boolean shouldTrack();

    /** Marks the visible event as reported, so that isFired answers true from then on. */
    void markFired();

    boolean isFired();

    /** Tracking of the view ended. */
    void onFinished();

    int getMinDurationMs();

    int getMinVisiblePercent();

    Integer getThresholdOverride();

    int getHiddenPercent();
}
