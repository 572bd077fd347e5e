/*
 * Coroutine that starts its block at most once. onStart takes the stored block, clears it, and
 * launches it with this object as both receiver and completion.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Wrapper for startCoroutine API
 */
public final class StartOnceCoroutine
extends LoggingErrorHandler {

  public Function2<? super ResultSupplier, ? super Continuation<? super Unit>, ? extends Object> block;

  public StartOnceCoroutine(CoroutineContext context,
                            Function2<? super ResultSupplier, ? super Continuation<? super Unit>, ? extends Object> block) {
    super(context, false);
    this.block = block;
  }

  @Override
  public void onStart() {
    Function2<? super ResultSupplier, ? super Continuation<? super Unit>, ? extends Object> block = this.block;
    // A null block means onStart already ran, so a second start throws IllegalStateException.
    if (block == null) {
      throw new IllegalStateException("Already started".toString());
    }
    this.block = null;
    CoroutineUtils.startCoroutine(block, this, this);
  }
}
