package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SlidingWindowCounterTest {
    /** Bytes received within one second share a bucket; each later second opens a new one. */
    @Test
    public void bytesGroupPerSecondNewestFirst() {
        SlidingWindowCounter counter = new SlidingWindowCounter();
        counter.add(100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        counter.add(50);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        counter.add(7);
        assertArrayEquals(new long[] {7, 150, 0, 0, 0}, counter.amounts);
    }

    /** Only the last five seconds are kept, so the download speed forgets older bursts. */
    @Test
    public void oldestSecondDropsOutAfterFive() {
        SlidingWindowCounter counter = new SlidingWindowCounter();
        for (int second = 1; second <= 6; second++) {
            counter.add(second);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        }
        assertArrayEquals(new long[] {6, 5, 4, 3, 2}, counter.amounts);
    }
}
