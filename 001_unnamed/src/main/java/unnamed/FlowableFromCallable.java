/*
 * Turns a Callable into a one-value stream: each subscription runs the callable once and hands its
 * result to the subscriber through an emitter. A null result counts as an error. The same callable
 * can also be run synchronously through call().
 */
package unnamed;

import java.util.concurrent.Callable;

public final class FlowableFromCallable<T> extends Flowable<T>
    implements Callable<T> {
  public final Callable<? extends T> callable;

  public FlowableFromCallable(Callable<? extends T> callable) {
    this.callable = callable;
  }

  @Override
  public void subscribeActual(StreamSubscriber<? super T> s) {
    // The emitter is handed to the subscriber before the callable runs, so the subscriber can
    // cancel while the value is being produced.
    Emitter<T> deferred = new Emitter<T>(s);
    s.onSubscribe(deferred);
    T value;
    try {
      value = callable.call();
      Checks.requireNonNull(value, "The callable returned a null value");
    } catch (Throwable e) {
      // Fatal errors are rethrown here and never reach the error paths below.
      CoroutineUtils.throwFatal(e);
      // state 4: the downstream no longer takes events
      if (deferred.get() == 4) {
        CoroutineUtils.onError(e);
      } else {
        s.onError(e);
      }
      return;
    }
    // Delivery is left to the emitter, which holds the value until the subscriber can take it.
    deferred.complete(value);
  }

  @Override
  public T call() throws Exception {
    T value = callable.call();
    Checks.requireNonNull(value, "The callable returned a null value");
    return value;
  }
}
