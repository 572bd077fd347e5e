/*
 * Holds a play action from the media downloads fragment as a playback-callbacks object and
 * declares no methods of its own.
 */
package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

public class MediaCallbackBridge implements ControlsListener.PlaybackCallbacks {
    public final MediaDownloadsFragment.PlayAction listener;

    public MediaCallbackBridge(MediaDownloadsFragment.PlayAction listener) {
        this.listener = listener;
    }
}
