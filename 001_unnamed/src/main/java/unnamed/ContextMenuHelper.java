package unnamed;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Follows the audio player's media controller for one download on behalf of its list item. The
 * listener hears each playback state; when playback stops it is told so and the download drops
 * this helper through onRelease.
 */
public class ContextMenuHelper extends MediaControllerCompat.Callback {

    /** A list item's view of the playback of its download. */
    public abstract static class Listener {
        public MediaControllerCompat controller;

        public static void attach(Listener listener, MediaControllerCompat controller) {
            listener.controller = controller;
        }

        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        public abstract void onStopped();
    }

    public Listener listener;
    public MediaControllerCompat controller;
    public final Runnable onRelease;

    public ContextMenuHelper(Listener listener, Runnable onRelease) {
        this.listener = listener;
        this.onRelease = onRelease;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        int playbackState = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
        if (playbackState == PlaybackStateCompat.STATE_NONE || playbackState == PlaybackStateCompat.STATE_STOPPED) {
            if (controller != null) {
                controller.unregisterCallback(this);
                controller = null;
            }
            current.onStopped();
            onRelease.run();
        } else {
            current.onPlaybackStateChanged(state);
        }
    }
}
