/*
 * Reports exactly one window holding exactly one period of a fixed duration. The constructor gives
 * the window and the period the same duration with zero offsets, so fillWindow and fillPeriod
 * describe a period that starts where the window starts. getIndexOfPeriod recognises only the
 * shared ID object, which fillPeriod reports when ids are requested.
 */
package unnamed;

import android.view.Window;

/**
 * A {@link PlaybackTimeline} for sources that have a single period.
 */
public final class SingleWindowTimeline extends PlaybackTimeline {

  public static final Object ID = new Object();

  public final long durationUs;
  public final long windowDurationUs;
  public final long positionInFirstPeriodUs;
  public final long windowStartTimeUs;
  public final long windowOffsetUs;
  public final boolean isLive;
  public final boolean isPlaceholder;
  public final long defaultPositionUs;

  public SingleWindowTimeline(long durationUs, boolean isSeekable) {
    // -Long.MAX_VALUE marks the window start time and default position as unset, as the comment in
    // fillWindow does for the default position.
    windowStartTimeUs = -Long.MAX_VALUE;
    defaultPositionUs = -Long.MAX_VALUE;
    this.durationUs = this.windowDurationUs = durationUs;
    positionInFirstPeriodUs = 0;
    windowOffsetUs = 0;
    // The isSeekable argument is stored as isLive, and fillWindow copies it back into
    // window.isSeekable.
    this.isLive = isSeekable;
    // isPlaceholder is set false here and nowhere else, so the projection branch in fillWindow
    // does not run and the default position is windowOffsetUs, which is 0.
    this.isPlaceholder = false;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  @Override
  public PlaybackTimeline.Window fillWindow(int windowIndex, PlaybackTimeline.Window window, boolean setTag,
      long defaultPositionProjectionUs) {
    Preconditions.checkIndex(windowIndex, 0, 1);
    long defaultPositionUs = windowOffsetUs;
    if (isPlaceholder) {
      defaultPositionUs += defaultPositionProjectionUs;
      if (defaultPositionUs > windowDurationUs) {
        // Past the end of the window: leave the default position unset.
        defaultPositionUs = -Long.MAX_VALUE;
      }
    }
    boolean windowIsDynamic = isPlaceholder;
    long windowDurationUs = this.windowDurationUs;
    window.isSeekable = isLive;
    window.isDynamic = windowIsDynamic;
    window.defaultPositionUs = defaultPositionUs;
    window.durationUs = windowDurationUs;
    window.firstPeriodIndex = 0;
    window.lastPeriodIndex = 0;
    window.positionInFirstPeriodUs = positionInFirstPeriodUs;
    return window;
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override public PlaybackTimeline.Period fillPeriod(int periodIndex, PlaybackTimeline.Period period, boolean setIds) {
    Preconditions.checkIndex(periodIndex, 0, 1);
    Object id = setIds ? ID : null;
    long durationUs = this.durationUs;
    // The period's offset in the window is the negated position of the window in the period; with
    // the zero offset both are 0.
    long positionInWindowUs = -positionInFirstPeriodUs;
    period.id = id;
    period.windowIndex = 0;
    period.durationUs = durationUs;
    period.positionInWindowUs = positionInWindowUs;
    period.adGroupTimesUs = null;
    period.adCounts = null;
    period.adsLoadedCounts = null;
    period.adsPlayedCounts = null;
    period.adDurationsUs = null;
    period.adResumePositionUs = -9223372036854775807L;
    return period;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    // Only the ID object maps to period 0; any other uid, including null, gives -1.
    return ID.equals(uid) ? 0 : -1;
  }
}
