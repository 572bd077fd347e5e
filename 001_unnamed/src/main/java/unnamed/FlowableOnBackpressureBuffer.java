/*
 * Buffers items from an upstream flowable so a slower downstream can take them at its own pace.
 * Each subscription wraps the downstream in a BackpressureBufferSubscriber, which requests
 * everything upstream, queues each item and drains the queue as far as downstream demand allows.
 * The getAndIncrement and addAndGet counter on the subscriber serialises drain, so one thread
 * emits at a time and extra calls make the running loop go round again. When fused output is
 * agreed, downstream polls the queue itself.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class FlowableOnBackpressureBuffer<T> extends UpstreamFlowable<T, T> {

   public final int bufferSize;

   public final boolean unbounded;

   public final boolean delayError;

   public final Action onOverflow;

   public FlowableOnBackpressureBuffer(Flowable<T> source, int bufferSize, boolean unbounded, boolean delayError, Action onOverflow) {
      super(source);
      this.bufferSize = bufferSize;
      this.delayError = delayError;
      this.unbounded = unbounded;
      this.onOverflow = onOverflow;
   }

   @Override
   public void subscribeActual(StreamSubscriber<? super T> t) {
      source.subscribe(new BackpressureBufferSubscriber(t, this.bufferSize, this.unbounded, this.delayError, this.onOverflow));
   }

   public static final class BackpressureBufferSubscriber<T> extends QueueSubscriptionBase<T> implements StreamSubscriber<T> {

      public final StreamSubscriber<? super T> downstream;

      public final PlainQueue<T> queue;

      public final boolean delayError;

      public final Action onOverflow;

      public ProgressCallback upstream;

      public volatile boolean cancelled;

      public volatile boolean done;

      public Throwable error;

      public final AtomicLong requested = new AtomicLong();

      public boolean outputFenced;

      public BackpressureBufferSubscriber(StreamSubscriber<? super T> actual, int bufferSize, boolean unbounded, boolean delayError, Action onOverflow) {
         this.downstream = actual;
         this.onOverflow = onOverflow;
         this.delayError = delayError;
         PlainQueue<T> q;
         if(unbounded) {
            q = new SpscArrayQueue<>(bufferSize);
         } else {
            q = new BoundedArrayQueue<>(bufferSize);
         }

         this.queue = q;
      }

      @Override
      public void onSubscribe(ProgressCallback s) {
         // Only a subscription accepted by the validator is kept. It then requests Long.MAX_VALUE
         // upstream, so upstream is never throttled and the queue absorbs the difference from
         // downstream demand.
         if(SubscriptionValidator.validate(this.upstream, s)) {
            this.upstream = s;
            this.downstream.onSubscribe(this);
            s.onProgress(Long.MAX_VALUE);
         }

      }

      @Override
      public void onNext(T t) {
         // A refused offer cancels upstream and runs the overflow action. The error then goes
         // through onError, so it is ordered after the buffered items. A throwable from the action
         // is first passed to throwFatal, then attached as the cause.
         if(!this.queue.offer(t)) {
            this.upstream.cancel();
            RuntimeException ex = new MissingBackpressureException("Buffer is full");

            try {
               this.onOverflow.run();
            } catch (Throwable overflowError) {
               CoroutineUtils.throwFatal(overflowError);
               ex.initCause(overflowError);
            }
            onError(ex);
         } else if(this.outputFenced) {
            this.downstream.onNext(null);
         } else {
            this.drain();
         }
      }

      @Override
      public void onError(Throwable throwable) {
         // error is written before the volatile done flag, so a drain that reads done as true also
         // sees the error.
         this.error = throwable;
         this.done = true;
         if(this.outputFenced) {
            this.downstream.onError(throwable);
         } else {
            this.drain();
         }

      }

      @Override
      public void onComplete() {
         this.done = true;
         if(this.outputFenced) {
            this.downstream.onComplete();
         } else {
            this.drain();
         }

      }

      @Override
      public void onProgress(long n) {
         // Requests are ignored in fused mode. Otherwise a valid amount is added to requested and
         // a drain runs to use it.
         if(!this.outputFenced && SubscriptionValidator.validateRequest(n)) {
            CoroutineUtils.addRequested(this.requested, n);
            this.drain();
         }

      }

      @Override
      public void cancel() {
         if(!this.cancelled) {
            this.cancelled = true;
            this.upstream.cancel();
            // If no drain is running, this increment takes the drain slot and the queue is cleared
            // here. Otherwise the running drain sees cancelled and clears it.
            if(this.getAndIncrement() == 0) {
               this.queue.clear();
            }
         }

      }

      /**
       * missed counts drain calls made while the loop runs. Each pass subtracts the calls it
       * handled and repeats until the count is zero. Example: with a demand of 2 and 3 items
       * queued, the loop emits two items, lowers requested to 0 and keeps the third until
       * onProgress adds demand.
       */
      public void drain() {
         if(this.getAndIncrement() == 0) {
            PlainQueue<T> q = this.queue;
            StreamSubscriber<? super T> subscriber = this.downstream;
            int missed = 1;

            while(!this.checkTerminated(this.done, q.isEmpty(), subscriber)) {
               long r = this.requested.get();
               long e;

               for(e = 0L; e != r; ++e) {
                  // done is read before poll, so an empty poll after completion is a real end and
                  // not a race with a late item.
                  boolean d = this.done;
                  T result = q.poll();
                  boolean empty = result == null;
                  if(this.checkTerminated(d, empty, subscriber)) {
                     return;
                  }

                  if(empty) {
                     break;
                  }

                  subscriber.onNext(result);
               }

               // When demand runs out, termination is still checked, so a completion with an empty
               // queue is delivered without waiting for further requests.
               if(e == r && this.checkTerminated(this.done, q.isEmpty(), subscriber)) {
                  return;
               }

               // Unbounded demand of Long.MAX_VALUE is never decremented.
               if(e != 0L && r != Long.MAX_VALUE) {
                  this.requested.addAndGet(-e);
               }

               missed = this.addAndGet(-missed);
               if(missed == 0) {
                  return;
               }
            }

         }
      }

      /**
       * Returns true when draining must stop, and sends the terminal signal itself. With
       * delayError, an error or completion waits until the queue is empty. Without it, an error is
       * sent at once and the queued items are dropped, while completion still waits for an empty
       * queue.
       */
      public boolean checkTerminated(boolean d, boolean empty, StreamSubscriber<? super T> subscriber) {
         if(this.cancelled) {
            this.queue.clear();
            return true;
         } else if(d) {
            if(this.delayError) {
               if(empty) {
                  Throwable e = this.error;
                  if(e != null) {
                     subscriber.onError(e);
                  } else {
                     subscriber.onComplete();
                  }

                  return true;
               }
            } else {
               Throwable e = this.error;
               if(e != null) {
                  this.queue.clear();
                  subscriber.onError(e);
                  return true;
               }

               if(empty) {
                  subscriber.onComplete();
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      }

      @Override
      public int requestFusion(int requestedFusionMode) {
         // Only a request with bit 2 set is accepted. outputFenced then switches onNext, onError
         // and onComplete to pass-through signalling.
         if((requestedFusionMode & 2) != 0) {
            this.outputFenced = true;
            return 2;
         } else {
            return 0;
         }
      }

      @Override
      public T poll() throws Exception {
         return this.queue.poll();
      }

      @Override
      public boolean isEmpty() {
         return this.queue.isEmpty();
      }

      @Override
      public void clear() {
         this.queue.clear();
      }
   }
}
