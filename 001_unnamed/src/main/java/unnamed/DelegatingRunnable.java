/*
 * Starts the wrapped ad request when run. An observable of any other type makes the cast throw
 * ClassCastException.
 */
package unnamed;

public final class DelegatingRunnable implements Runnable {
   private final Observable observable;

   public DelegatingRunnable(Observable observable) {
      this.observable = observable;
   }

   @Override
   public final void run() {
      ((ProviderAdLoader.AdRequest)this.observable).start();
   }
}
