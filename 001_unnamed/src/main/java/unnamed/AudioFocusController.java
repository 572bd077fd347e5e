/*
 * Tracks the system audio focus state and passes each recognised change to the listener. The audio
 * manager is fetched once at construction. onAudioFocusChange maps each focus code to one of three
 * states, stores it in focusState and then notifies the listener, which must be a PlayerFragment
 * for the cast to succeed.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {

    public enum AudioFocusState {
        Focused, Ducked, NotFocused
    }

    public final AudioManager audioManager;
    public final AudioFocusListener listener;
    /**
     * Stays NotFocused until the first recognised focus callback arrives.
     */
    public AudioFocusState focusState = AudioFocusState.NotFocused;

    public AudioFocusController(Context context, AudioFocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusState = AudioFocusState.Focused;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                focusState = AudioFocusState.NotFocused;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                focusState = AudioFocusState.Ducked;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusState = AudioFocusState.NotFocused;
                break;

            // Unknown focus codes return here, so neither focusState nor the listener changes.
            default:
                return;
        }

        ((PlayerFragment)listener).onAudioFocusChanged(focusState);
    }

    public interface AudioFocusListener {}
}
