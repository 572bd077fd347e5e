package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class AudioFocusHelperTest {
    private final List<AudioFocusHelper.FocusState> heard = new ArrayList<>();
    private final AudioFocusHelper helper =
            new AudioFocusHelper(RuntimeEnvironment.getApplication(), heard::add);

    /** A player asked to duck hears Ducked, then Focused when the focus comes back. */
    @Test
    public void duckThenGain() {
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        assertEquals(3, heard.size());
        assertEquals(AudioFocusHelper.FocusState.Ducked, heard.get(1));
        assertEquals(AudioFocusHelper.FocusState.Focused, heard.get(2));
    }

    /**
     * A second loss in a row is not told again, so a player paused by the first loss is not
     * paused twice; a loss before any gain is no change at all.
     */
    @Test
    public void repeatedLossIsToldOnce() {
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        assertEquals(2, heard.size());
        assertEquals(AudioFocusHelper.FocusState.NotFocused, heard.get(1));
        assertEquals(AudioFocusHelper.FocusState.NotFocused, helper.state);
    }
}
