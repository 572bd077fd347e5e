package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Turns a stream of errors into a stream of delays. Each error becomes a timer until the attempt
 * count reaches maxRetries, and then the error itself is passed on.
 */
public class RetryHandler implements ThrowingFunction<Object, Object> {
    public final BackoffPolicy delayGenerator;
    public final int maxRetries;
    /**
     * The count is shared by every error this handler sees and is never reset.
     */
    public int retryCount;
    public final Scheduler scheduler;

    public RetryHandler(int maxRetries, BackoffPolicy delayGenerator, Scheduler scheduler) {
        this.maxRetries = maxRetries;
        this.delayGenerator = delayGenerator;
        this.scheduler = scheduler;
        this.retryCount = 0;
    }

    @Override
    public Object apply(Object errors) throws Exception {
        return ((Flowable) errors).flatMap((ThrowingFunction<Throwable, Publisher>) e -> {
            retryCount++;
            // With maxRetries 3, errors 1 and 2 produce timers of delayForAttempt(1) and
            // delayForAttempt(2) milliseconds. Error 3 is emitted as an error.
            if (retryCount < maxRetries) {
                return Flowable.timer(delayGenerator.delayForAttempt(retryCount), TimeUnit.MILLISECONDS, scheduler);
            }
            return Flowable.error(e);
        });
    }
}
