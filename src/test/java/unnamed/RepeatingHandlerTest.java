package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class RepeatingHandlerTest {

    /** The video progress timer ticks once an interval, and a second start does not double it. */
    @Test
    public void ticksOnceAnIntervalEvenWhenStartedTwice() {
        RepeatingHandler timer = new RepeatingHandler();
        int[] ticks = {0};
        timer.callback = () -> ticks[0]++;
        timer.start();
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33 * 3));
        assertEquals(3, ticks[0]);
    }

    /** A stop from inside the tick ends the chain: no tick follows it. */
    @Test
    public void stopInsideTickEndsTheChain() {
        RepeatingHandler timer = new RepeatingHandler();
        int[] ticks = {0};
        timer.callback = () -> {
            ticks[0]++;
            timer.stop();
        };
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33 * 5));
        assertEquals(1, ticks[0]);
    }
}
