/*
 * Never asks for dispatch: isDispatchNeeded is always false, so coroutines resume in the calling
 * thread, and dispatch itself throws if invoked.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class UnconfinedDispatcher extends CoroutineDispatcher {
   public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

   @Override
   public boolean isDispatchNeeded(CoroutineContext context) {
      return false;
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      throw new UnsupportedOperationException();
   }

   @Override
   public String toString() {
      return "Unconfined";
   }
}
