/*
 * Wraps a result callback so a CountDownLatch counts down after each delivered result, letting a
 * waiting thread block until the callback has run.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public class LatchCallback<T> implements OnResultCallback<T> {
   public final OnResultCallback<T> callback;
   public final CountDownLatch latch;

   public LatchCallback(CountDownLatch latch, OnResultCallback<T> callback) {
      this.callback = callback;
      this.latch = latch;
   }

   @Override
   public void onResult(T result) {
      this.callback.onResult(result);
      this.latch.countDown();
   }
}
