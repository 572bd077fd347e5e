/*
 * Declares callbacks for video rendering events, from enabling and decoder setup, through format,
 * size and frame events, to disabling. The nested EventDispatcher posts events to the listener
 * through a Handler, so they run on the handler's thread after the dispatch call has returned.
 */
package unnamed;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Listener of video rendering events.
 */
public interface VideoEventListener {

  void onVideoEnabled(DecoderCounters counters);

  void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
      long initializationDurationMs);

  void onVideoInputFormatChanged(Format format);

  void onDroppedFrames(int count, long elapsedMs);

  void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio);

  void onRenderedFirstFrame(Surface surface);

  void onVideoDisabled(DecoderCounters counters);


  final class EventDispatcher {

    public final Handler handler;
    public final VideoEventListener listener;

    public EventDispatcher(Handler handler, VideoEventListener listener) {
      // A listener requires a handler. With no listener, the handler is dropped and dispatching
      // does nothing.
      if (listener != null && handler == null) {
        throw new NullPointerException();
      }
      this.handler = listener != null ? handler : null;
      this.listener = listener;
    }

    public void dispatchVideoSizeChanged(
        int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      if (listener != null) {
        // The Runnable captures the arguments and calls the listener later on the handler's
        // thread, not during this call.
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees,
                pixelWidthHeightRatio);
          }
        });
      }
    }

  }

}
