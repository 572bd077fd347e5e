/*
 * Emits every element of an Iterable to one observer, then completes. subscribeActual gets the
 * iterator and the first hasNext result under guards that report failures through onError, and an
 * empty source completes at once. Otherwise an IterableSubscription is handed to the observer.
 * Unless the observer chose fusion, the loop pushes each element with onSuccess and checks for
 * disposal between steps. In fused mode the observer pulls elements through poll instead.
 */
package unnamed;

import java.util.Iterator;

public final class IterableObservable<T> extends Single<T> {

   public final Iterable<? extends T> source;

   public IterableObservable(Iterable<? extends T> source) {
      this.source = source;
   }

   @Override
   public void subscribeActual(RxObserver<? super T> s) {
      Iterator it;
      boolean hasNext;
      try {
         it = this.source.iterator();
      } catch (Throwable e) {
         // A failing iterator() call, or a failing hasNext below, is reported after an empty
         // disposable is sent, so the observer still gets onResult before onError.
         CoroutineUtils.throwFatal(e);
         s.onResult(EmptyDisposable.INSTANCE);
         s.onError(e);
         return;
      }

      try {
         hasNext = it.hasNext();
      } catch (Throwable ex) {
         CoroutineUtils.throwFatal(ex);
         s.onResult(EmptyDisposable.INSTANCE);
         s.onError(ex);
         return;
      }

      if (!hasNext) {
         s.onResult(EmptyDisposable.INSTANCE);
         s.onComplete();
      } else {
         IterableSubscription<T> parent = new IterableSubscription<T>(s, it);
         s.onResult(parent);
         // If the observer accepted fusion while handling onResult, it will poll the iterator
         // itself, so nothing is pushed here.
         if (!parent.fused) {
            Iterator<? extends T> iterator = parent.iterator;
            RxObserver<? super T> downstream = parent.downstream;
            while (true) {
               if (parent.disposed) {
                  return;
               }

               T v;
               try {
                  v = iterator.next();
                  // A null element is given to requireNonNull with a message. Any throwable in
                  // this block ends the loop with onError.
                  Checks.requireNonNull(v, "The iterator returned a null value");
               } catch (Throwable ex) {
                  CoroutineUtils.throwFatal(ex);
                  downstream.onError(ex);
                  return;
               }

               downstream.onSuccess(v);

               // Disposal is checked again because the observer may dispose inside onSuccess.
               if (parent.disposed) {
                  return;
               }

               try {
                  hasNext = iterator.hasNext();
               } catch (Throwable ex) {
                  CoroutineUtils.throwFatal(ex);
                  downstream.onError(ex);
                  return;
               }

               if (!hasNext) {
                  if (!parent.disposed) {
                     downstream.onComplete();
                  }
                  break;
               }
            }
         }
      }
   }

   public static final class IterableSubscription<T> extends QueueDisposableBase<T> {

      public final RxObserver<? super T> downstream;

      public final Iterator<? extends T> iterator;

      public boolean fused;
      public volatile boolean disposed;

      public boolean started;
      public boolean empty;

      public IterableSubscription(RxObserver<? super T> downstream, Iterator<? extends T> iterator) {
         this.downstream = downstream;
         this.iterator = iterator;
      }

      @Override
      public int requestFusion(int requestedFusionMode) {
         // Only a request with bit 1 set is accepted and echoed back. Any other request gets 0,
         // and the push loop runs.
         if ((requestedFusionMode & 1) != 0) {
            this.fused = true;
            return 1;
         }
         return 0;
      }

      @Override
      public void dispose() {
         disposed = true;
      }

      @Override
      public boolean isDisposed() {
         return disposed;
      }

      @Override
      public T poll() {
         // The first call takes the element whose presence subscribeActual already confirmed.
         // Later calls check hasNext first and mark the source empty once it runs out, so poll
         // then returns null every time.
         if (this.empty) {
            return null;
         }
         if (!started) {
            started = true;
         } else if (!iterator.hasNext()) {
            empty = true;
            return null;
         }
         return Checks.requireNonNull(iterator.next(), "The iterator returned a null value");
      }

      @Override
      public boolean isEmpty() {
         return empty;
      }

      @Override
      public void clear() {
         // clear only marks the source empty; the iterator is not advanced.
         empty = true;
      }
   }
}
