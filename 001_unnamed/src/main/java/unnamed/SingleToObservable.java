/*
 * Adapts a single-value source into an Observable. Each subscriber gets a
 * SingleToObservableObserver, which emits the one success value and completes, or forwards the
 * error. Disposing downstream also disposes the upstream subscription.
 */
package unnamed;

import androidx.lifecycle.Observer;

public final class SingleToObservable<T> extends Observable<T> {
   public final SingleSource<? extends T> source;

   public SingleToObservable(SingleSource<? extends T> source) {
      this.source = source;
   }

   @Override
   public void subscribeActual(Observer<? super T> observer) {
      ((Single<? extends T>) this.source).subscribe(new SingleToObservable.SingleToObservableObserver<T>(observer));
   }

   public static final class SingleToObservableObserver<T> extends DeferredScalarDisposable<T> implements SingleObserver<T> {
      public Disposable upstream;

      public SingleToObservableObserver(Observer<? super T> downstream) {
         super(downstream);
      }

      @Override
      public void dispose() {
         // Marks this emitter disposed and then cancels the upstream single.
         super.dispose();
         this.upstream.dispose();
      }

      @Override
      public void onError(Throwable error) {
         // If the state already has any bit of this mask set, the error goes to the global RxJava
         // handler instead of downstream. Otherwise the state is set to 2 and the error is
         // forwarded.
         if((this.get() & 0x36) != 0) {
            RxJavaPlugins.onError(error);
         } else {
            this.lazySet(2);
            this.downstream.onError(error);
         }
      }

      @Override
      public void onSubscribe(Disposable disposable) {
         // validate accepts only the first subscription; a second one is rejected and disposed.
         if(DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
         }

      }

      @Override
      public void onSuccess(T value) {
         // complete emits the value and then completes downstream, like a one-item Observable.
         this.complete(value);
      }
   }
}
