package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BackoffPolicyTest {
    /** Ad config and duplicate-ad retries wait twice as long each attempt, up to the cap. */
    @Test
    public void delaysGrowByTheFactorUntilTheCap() {
        BackoffPolicy policy = new BackoffPolicy(100, 1000, 2.0);
        assertEquals(100, policy.delayForAttempt(1));
        assertEquals(200, policy.delayForAttempt(2));
        assertEquals(400, policy.delayForAttempt(3));
        assertEquals(800, policy.delayForAttempt(4));
        assertEquals(1000, policy.delayForAttempt(5));
        assertEquals(1000, policy.delayForAttempt(30));
    }

    /** A config whose maximum is 0 turns the backoff off: every attempt may go at once. */
    @Test
    public void zeroMaximumMeansNoWait() {
        BackoffPolicy policy = new BackoffPolicy(100, 0, 2.0);
        assertEquals(0, policy.delayForAttempt(1));
        assertEquals(0, policy.delayForAttempt(7));
    }
}
