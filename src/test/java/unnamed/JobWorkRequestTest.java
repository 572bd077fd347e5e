package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class JobWorkRequestTest {
    public static class CheckWorker extends Worker {
        public CheckWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    /** The update check runs periodically at the configured interval, tagged with its worker. */
    @Test
    public void periodicRequestCarriesTheInterval() {
        JobWorkRequest request = new JobWorkRequest.Builder(CheckWorker.class, 6, TimeUnit.HOURS).build();
        assertTrue(request.workSpec.isPeriodic());
        assertEquals(TimeUnit.HOURS.toMillis(6), request.workSpec.intervalDuration);
        assertTrue(request.tags.contains(CheckWorker.class.getName()));
    }

    /** One builder gives a new work id for each request it builds. */
    @Test
    public void eachBuildHasItsOwnId() {
        JobWorkRequest.Builder builder = new JobWorkRequest.Builder(CheckWorker.class, 1, TimeUnit.HOURS);
        JobWorkRequest first = builder.build();
        JobWorkRequest second = builder.build();
        assertNotEquals(first.getIdString(), second.getIdString());
    }

    /** An idle-mode job cannot also take backoff criteria. */
    @Test(expected = IllegalArgumentException.class)
    public void backoffOnAnIdleJobIsRejected() {
        JobWorkRequest.Builder builder = new JobWorkRequest.Builder(CheckWorker.class, 1, TimeUnit.HOURS);
        builder.workSpec.constraints = new Constraints.Builder().setRequiresDeviceIdle(true).build();
        builder.backoffCriteriaSet = true;
        builder.build();
    }
}
