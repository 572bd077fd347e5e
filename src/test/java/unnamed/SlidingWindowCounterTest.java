package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SlidingWindowCounterTest {
    @Before
    public void leaveBootTime() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    /** A download's speed samples: bytes within one second add up, a later second opens a new bucket. */
    @Test
    public void bytesOfOneSecondShareABucket() {
        SlidingWindowCounter counter = new SlidingWindowCounter();
        counter.add(100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        counter.add(50);
        assertEquals(150, counter.amounts[0]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        counter.add(7);
        assertArrayEquals(new long[] {7, 150, 0, 0, 0}, counter.amounts);
    }

    @Test
    public void onlyTheLastFiveSecondsAreKept() {
        SlidingWindowCounter counter = new SlidingWindowCounter();
        for (int second = 1; second <= 6; second++) {
            counter.add(second);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        assertArrayEquals(new long[] {6, 5, 4, 3, 2}, counter.amounts);

        counter.reset();
        assertArrayEquals(new long[5], counter.amounts);
    }
}
