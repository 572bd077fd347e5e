/*
 * A one-argument callback that casts its argument to Throwable, then cancels the held Task and
 * returns Unit.
 */
package unnamed;

public final class CancelJobHandler extends AbstractLambda implements Function1 {
    public final Task job;

    @Override
    public Object invoke(Object arg) {
      Throwable it = (Throwable) arg;
      this.job.cancel();
      return Unit.INSTANCE;
    }

    public CancelJobHandler(Task job) {
      super(1);
      this.job = job;
    }
}
