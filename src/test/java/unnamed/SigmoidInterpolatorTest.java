package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SigmoidInterpolatorTest {
    /** The data savings bars grow from nothing to their full height, never past it. */
    @Test
    public void barsStartAtZeroEndAtFullAndOnlyGrow() {
        SigmoidInterpolator curve = new SigmoidInterpolator();
        assertEquals(0f, curve.getInterpolation(0f), 1e-6f);
        assertEquals(1f, curve.getInterpolation(1f), 1e-6f);
        float previous = 0f;
        for (int i = 1; i <= 100; i++) {
            float value = curve.getInterpolation(i / 100f);
            assertTrue(value >= previous && value <= 1f);
            previous = value;
        }
    }
}
