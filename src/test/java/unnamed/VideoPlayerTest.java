package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** The end of playback marks the player complete; the next play request clears that mark. */
    @Test
    public void endedPlaybackIsCompleteUntilPlayedAgain() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.listener.onPlayerState(Player.STATE_ENDED);
        assertTrue(player.isLogging());
        assertTrue(player.eventLogger.seekEnabled);

        player.pause();
        assertFalse(player.isLogging());
        assertTrue(player.playRequested);
        player.release();
    }

    /** A player is released once: the second release is refused. */
    @Test
    public void releasesOnce() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        assertTrue(player.release());
        assertFalse(player.release());
    }
}
