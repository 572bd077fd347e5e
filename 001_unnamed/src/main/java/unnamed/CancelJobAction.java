/*
 * A one-argument function object: invoking it casts its argument to Throwable, cancels the held
 * job, then returns Unit.INSTANCE.
 */
package unnamed;

public final class CancelJobAction extends AbstractLambda implements Function1 {
    public final CancellableJob $job;

    public CancelJobAction(CancellableJob job) {
        super(1);
        this.$job = job;
    }

    @Override
    public Object invoke(Object cause) {
        cause = (Throwable) cause;
        this.$job.cancel();

        return Unit.INSTANCE;
    }
}
