package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

/**
 * The view a player shows its media in; it holds the audio focus taken while the media plays.
 */
public abstract class MediaPlayerView extends FrameLayout implements AudioFocusHelper.Listener {
    public final MediaInfo mediaInfo;
    public AudioFocusHelper audioFocusHelper;

    public MediaPlayerView(Context context, MediaInfo mediaInfo) {
        super(context);
        this.mediaInfo = mediaInfo;
    }

    public final void abandonAudioFocus() {
        AudioFocusHelper helper = audioFocusHelper;
        if (helper == null) {
            return;
        }
        boolean abandoned = helper.audioManager.abandonAudioFocus(helper) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (helper.state != AudioFocusHelper.FocusState.NotFocused && abandoned) {
            helper.state = AudioFocusHelper.FocusState.NotFocused;
            helper.listener.onAudioFocusChanged(helper.state);
        }
    }

    public interface MediaInfo {
        MediaTypeMap.MediaType getType();
    }
}
