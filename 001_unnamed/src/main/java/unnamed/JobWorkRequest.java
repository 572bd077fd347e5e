package unnamed;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

public final class JobWorkRequest extends WorkRequest {
    public JobWorkRequest(JobWorkRequest.Builder builder) {
        super(builder.b, builder.c, builder.d);
    }

    public static final class Builder extends WorkRequest.a {
        /**
         * Single-interval form; the amount is converted to milliseconds before it is stored.
         */
        public Builder(Class<? extends ListenableWorker> cls, long amount, TimeUnit unit) {
            super(cls);
            this.c.b(unit.toMillis(amount));
        }

        public Builder(Class<? extends ListenableWorker> cls, long amount, TimeUnit unit, long secondAmount, TimeUnit secondUnit) {
            super(cls);
            this.c.a(unit.toMillis(amount), secondUnit.toMillis(secondAmount));
        }

        @Override
        public WorkRequest.a c() {
            return this;
        }

        @Override
        public WorkRequest b() {
            // Rejects a builder with this.a set on API 23 or higher when this.c.j.c is also set.
            if (!this.a || Build.VERSION.SDK_INT < 23 || !this.c.j.c) {
                return new JobWorkRequest(this);
            }
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
    }
}
