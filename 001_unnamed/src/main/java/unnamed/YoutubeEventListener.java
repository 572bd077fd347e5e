/*
 * Turns video player state changes into analytics events. The first PLAYING state after inactivity
 * posts a start event with duration -1 and records the uptime. The next PAUSED, FINISHED, FAILED
 * or DETACHED state posts a stop event with the milliseconds played since then. videoActive keeps
 * repeated states of either kind from posting twice, and the other callbacks do nothing.
 */
package unnamed;

import android.os.SystemClock;

import com.opera.android.analytics.YoutubeEvent;
import com.opera.android.settings.SettingsManager;

public final class YoutubeEventListener implements VideoFragmentController.StateListener {
    public long videoStartTime;
    public boolean videoActive;

    @Override
    public void onStateChanged(int windowId, VideoFragmentController.PlayerState state, VideoPlayerImpl.ErrorReason playbackInfo) {
        switch (state) {
            case PLAYING:
                if (!this.videoActive) {
                    this.videoActive = true;
                    this.videoStartTime = SystemClock.uptimeMillis();
                    SettingsManager.CompressionMode mode = SettingsManager.CompressionMode.OBML;
                    EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.VIDEO_START, mode, -1L));
                    return;
                }
                return;
            case PAUSED:
            case FINISHED:
            case FAILED:
            case DETACHED:
                if (this.videoActive) {
                    this.videoActive = false;
                    SettingsManager.CompressionMode mode = SettingsManager.CompressionMode.OBML;
                    // Based on uptime, so time in deep sleep is not counted; for example, a start
                    // at 10000 and a pause at 25000 give 15000.
                    long elapsed = SystemClock.uptimeMillis() - this.videoStartTime;
                    EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.VIDEO_STOP, mode, elapsed));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onFlagChanged(int flag, boolean isSet) {
    }

    @Override
    public void onProgress(int windowId) {
    }
}
