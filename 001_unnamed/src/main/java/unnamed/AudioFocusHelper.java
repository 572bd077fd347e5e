package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus for a player and tells its listener each change.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public final Listener listener;
    public FocusState state = FocusState.NotFocused;

    public AudioFocusHelper(Context context, Listener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        FocusState newState;
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            newState = FocusState.Focused;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            newState = FocusState.Ducked;
        } else {
            newState = FocusState.NotFocused;
        }
        if (newState != state) {
            state = newState;
            listener.onAudioFocusChanged(state);
        }
    }

    public enum FocusState {
        Focused,
        Ducked,
        NotFocused
    }

    public interface Listener {
        void onAudioFocusChanged(FocusState state);
    }
}
