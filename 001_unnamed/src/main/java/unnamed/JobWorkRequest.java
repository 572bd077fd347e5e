/*
 * Builds periodic work requests. Each Builder constructor converts the given duration, and
 * optionally a second one, to milliseconds on the work spec. buildInternal validates the builder
 * before wrapping its id, spec and tags in a JobWorkRequest.
 */
package unnamed;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

public final class JobWorkRequest extends WorkRequest {
    public JobWorkRequest(JobWorkRequest.Builder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, JobWorkRequest> {
        public Builder(Class<? extends ListenableWorker> cls, long amount, TimeUnit unit) {
            super(cls);
            // For example, 15 with TimeUnit.MINUTES stores 900000 milliseconds.
            this.workSpec.setPeriodic(unit.toMillis(amount));
        }

        public Builder(Class<? extends ListenableWorker> cls, long amount, TimeUnit unit, long secondAmount, TimeUnit secondUnit) {
            super(cls);
            this.workSpec.setPeriodic(unit.toMillis(amount), secondUnit.toMillis(secondAmount));
        }

        @Override
        public Builder self() {
            return this;
        }

        @Override
        public JobWorkRequest buildInternal() {
            // Rejects a builder with backoff criteria on API 23 or higher when the work also
            // requires an idle device.
            if (!this.backoffCriteriaSet || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !this.workSpec.constraints.requiresDeviceIdle()) {
                return new JobWorkRequest(this);
            }
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
    }
}
