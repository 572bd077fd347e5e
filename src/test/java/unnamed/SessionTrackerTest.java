package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    /** Startup work waits until every flag bit it needs is on, then runs on the main looper in order. */
    @Test
    public void taskRunsOnlyOnceAllItsFlagsAreEnabled() {
        List<String> ran = new ArrayList<>();
        SessionTracker.schedule(() -> ran.add("both"), 0x30000);
        SessionTracker.schedule(() -> ran.add("one"), 0x10000);

        SessionTracker.enableFlags(0x10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("one"), ran);

        SessionTracker.enableFlags(0x20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("one", "both"), ran);
        assertTrue(SessionTracker.hasFlag(0x30000));
    }

    /** A cancelled task never runs, even when its flags come on later. */
    @Test
    public void cancelledTaskDoesNotRun() {
        List<String> ran = new ArrayList<>();
        Runnable task = () -> ran.add("task");
        SessionTracker.schedule(task, 0x40000);
        SessionTracker.cancel(task);

        SessionTracker.enableFlags(0x40000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.isEmpty());
    }
}
