package unnamed;

import java.util.concurrent.CountDownLatch;

public class LatchCallback<T> implements ResultCallback9<T> {
   public final ResultCallback9<T> callback;
   public final CountDownLatch latch;

   public LatchCallback(CountDownLatch latch, ResultCallback9<T> callback) {
      this.callback = callback;
      this.latch = latch;
   }

   @Override
   public void onResult(T result) {
      this.callback.onResult(result);
      // The latch is counted down only after the callback returns, so waiting threads see the
      // result handled.
      this.latch.countDown();
   }
}
