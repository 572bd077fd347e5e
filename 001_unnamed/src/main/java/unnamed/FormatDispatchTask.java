/*
 * Runnable that delivers one video input format change to the dispatcher's listener, so the call
 * can be run later by whatever executes it.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public class FormatDispatchTask implements Runnable {
  public final VideoEventListener.EventDispatcher target;
  public final Format format;
  public FormatDispatchTask(VideoEventListener.EventDispatcher target,Format format) {
    this.target = target;
    this.format = format;
  }
  @Override
  public void run() {
    target.listener.onVideoInputFormatChanged(format);
  }
}
