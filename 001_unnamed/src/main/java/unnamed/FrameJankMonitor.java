package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Monitor for frame jank.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class FrameJankMonitor {

  private static final long MILLION = 1000000;
  // Within this quota from the expected frame time a frame is not considered "janky".
  private static final long FRAME_DELAY_QUOTA_NANOS = 20 * MILLION;

  // Percentage of frame time that marks our "jank" threshold.
  private static final int FRAME_TIME_THRESHOLD_PERCENTAGE = 80;

  public final long frameIntervalNanos;
  public final long jankThresholdNanos;

  // Shared holder, only set when a refresh rate is known.
  public final ChoreographerHolder callbackHolder;

  public long droppedFrames;
  public long frameStartNanos;
  public boolean vsyncSeen;
  public long lastVsyncNanos;
  public long offsetNanos;
  public long lastFrameNanos;
  public long lastPostedNanos;

  // True only if the display reported a refresh rate.
  public final boolean hasRefreshRate;

  /** Create a jank monitor */
  public FrameJankMonitor(final Context context) {
    final WindowManager windowManager =
      (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    // A missing display is treated as having no refresh rate.
    final double refreshRate = windowManager.getDefaultDisplay() != null
        ? windowManager.getDefaultDisplay().getRefreshRate() : -1;

    // A refresh rate of -1 marks a missing display, and the monitor then stays inactive.
    hasRefreshRate = refreshRate != -1;
    if (hasRefreshRate) {
      callbackHolder = ChoreographerHolder.INSTANCE;

      // At 60 Hz the interval is 1e9 / 60 = 16,666,666 ns, and the 80% threshold is 13,333,332 ns.
      frameIntervalNanos = (long) (MILLION * 1000 / refreshRate);

      jankThresholdNanos = frameIntervalNanos
        * FRAME_TIME_THRESHOLD_PERCENTAGE / 100;
    } else {
      // No refresh rate so do nothing.
      callbackHolder = null;
      // Both values are -1 to mark the monitor as inactive.
      frameIntervalNanos = -1;
      jankThresholdNanos = -1;
    }
  }

  /**
   * A frame counts as jank when the post time minus offsetNanos is more than 20 ms away, early or
   * late, from the frame time measured since the last vsync.
   */
  public final boolean isJank(final long actualFrameTimeNanos,
      final long postStartTimeNanos) {
    final long adjustedFrameTimeNanos =
        actualFrameTimeNanos - lastVsyncNanos;
    return Math.abs(postStartTimeNanos - offsetNanos - adjustedFrameTimeNanos)
        > FRAME_DELAY_QUOTA_NANOS;
  }

  public static final class ChoreographerHolder implements Choreographer.FrameCallback, Handler.Callback {

    /**
     * All monitors share this one instance and its single handler thread.
     */
    public static final ChoreographerHolder INSTANCE =
            new ChoreographerHolder();

    private static final int MESSAGE_INIT = 0;
    private static final int MESSAGE_ADD_CALLBACK = 1;
    private static final int MESSAGE_REMOVE_CALLBACK = 2;

    // Delay before the frame callback is posted again.
    private static final int LONG_DELAY_MILLIS = 500;

    public final HandlerThread handlerThread;
    public final Handler handler;
    public Choreographer choreographer;
    public int refCount;

    // Only written by callback thread.
    public volatile long lastFrameTimeNanos;

    public ChoreographerHolder() {
      handlerThread = new HandlerThread("ChoreographerOwner:Handler");
      handlerThread.start();
      this.handler = new Handler(handlerThread.getLooper(), this);
      // INIT is queued first, so Choreographer is fetched on the handler thread's looper. Add and
      // remove messages run after it and see a non-null choreographer.
      handler.sendEmptyMessage(MESSAGE_INIT);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
      lastFrameTimeNanos = frameTimeNanos;
      // Re-posting with a 500 ms delay samples the frame time about twice a second instead of on
      // every frame.
      choreographer.postFrameCallbackDelayed(this, LONG_DELAY_MILLIS);
    }

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_INIT:
          choreographer = Choreographer.getInstance();
          return true;
        case MESSAGE_ADD_CALLBACK:
          // refCount only changes on the handler thread. The callback is posted on the first add
          // and removed after the last remove.
          refCount++;
          if (refCount == 1) {
            choreographer.postFrameCallback(this);
          }
          return true;
        case MESSAGE_REMOVE_CALLBACK:
          refCount--;
          if (refCount == 0) {
            choreographer.removeFrameCallback(this);
            // 0 marks that no recent frame time is available.
            lastFrameTimeNanos = 0;
          }
          return true;
        default:
          return false;
      }
    }
  }
}
