/*
 * Passes a result on to the parent resumeWith only when _decision already holds 1. When it holds
 * 0, it moves to 2 and returns without passing anything on. Any other state throws.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Continuation whose resumption is decided once, lock-free, through {@code _decision}.
 */
@SuppressWarnings("unchecked")
public final class ResumeOnceContinuation<T>
extends SuspendScope<T> {

  public volatile int _decision = 0;

  public static final AtomicIntegerFieldUpdater decisionUpdater =
      AtomicIntegerFieldUpdater.newUpdater(ResumeOnceContinuation.class, "_decision");

  public ResumeOnceContinuation(CoroutineContext context, Continuation<? super T> delegate) {
    super(context, delegate);
  }

  @Override
  public int getResumeMode() {
    return 1;
  }

  @Override
  public void resumeWith(Object result, int mode) {
    for (;;) { // lock-free loop on decision
      int decisionWas = _decision;
      if (decisionWas == 0) {
        // A failed compareAndSet means another thread changed _decision, so the loop re-reads it
        // instead of acting on a stale value.
        if (decisionUpdater.compareAndSet(this, 0, 2)) return;
      } else if (decisionWas == 1) {
        break;
      } else {
        // Any other value, such as 2 from an earlier call, means a second resume, which is
        // rejected.
        throw new IllegalStateException("Already resumed".toString());
      }
    }
    super.resumeWith(result, mode);
  }
}
