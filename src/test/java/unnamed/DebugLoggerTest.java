package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {
    @After
    public void disable() {
        DebugLogger.enabled = false;
    }

    /** A tap on the frame rate window turns forced redraws of the measured view on and off. */
    @Test
    public void tapOnOverlayTogglesForcedRedraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        DebugLogger logger = new DebugLogger("test", target);
        DebugLogger.enabled = true;

        assertFalse(logger.recordFrame());
        logger.overlay.performClick();
        assertTrue(logger.recordFrame());
        logger.overlay.performClick();
        assertFalse(logger.recordFrame());
    }

    @Test
    public void disabledLoggerRequestsNoFrames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugLogger logger = new DebugLogger("test", new View(activity));
        logger.overlay.performClick();
        assertFalse(logger.recordFrame());
    }
}
