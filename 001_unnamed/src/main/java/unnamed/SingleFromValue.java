/*
 * Reduces a Flowable to a single value: it succeeds with the only element, or with the default
 * when the source completes empty. A second element cancels the source and fails with
 * IllegalArgumentException. If there is neither an element nor a default, it fails with
 * NoSuchElementException. toFlowable gives the same behaviour as a Flowable.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Emits the only element of the source, or the default value if the source is empty.
 *
 * @param <T> the value type
 */
public final class SingleFromValue<T> extends Observable2<T> implements SingleSource<T> {

  public final Flowable<T> source;

  public final T value;

  public SingleFromValue(Flowable<T> source, T value) {
    this.source = source;
    this.value = value;
  }

  @Override
  public void subscribeActual(SingleObserver<? super T> observer) {
    // Each subscription gets its own subscriber, so element and done state are never shared.
    source.subscribe(new SingleElementSubscriber<T>(observer, value));
  }

  @Override
  public Flowable<T> toFlowable() {
    return CoroutineUtils
        .onAssembly(new FlowableSingle<T>(source, value, true));
  }

  public static final class SingleElementSubscriber<T>
  implements StreamSubscriber<T>, Disposable {

    public final SingleObserver<? super T> downstream;

    public final T defaultValue;

    public ProgressCallback upstream;

    public T element;

    public boolean done;

    public SingleElementSubscriber(SingleObserver<? super T> actual, T defaultValue) {
      this.downstream = actual;
      this.defaultValue = defaultValue;
    }

    @Override
    public void onSubscribe(ProgressCallback s) {
      if (SubscriptionHelper.validate(this.upstream, s)) {
        this.upstream = s;

        downstream.onSubscribe(this);

        // Requests everything, since a second element has to be seen to detect the error.
        s.onProgress(Long.MAX_VALUE);
      }
    }

    @Override
    public void onNext(T t) {
      if (done) {
        return;
      }
      // A second element ends the stream; marking done first makes later onNext and onComplete
      // calls do nothing.
      if (element != null) {
        done = true;
        upstream.cancel();
        upstream = SubscriptionHelper.CANCELLED;
        downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      element = t;
    }

    @Override
    public void onError(Throwable t) {
      if (done) {
        // Errors after the end go to the global handler, because the observer may get only one
        // terminal event.
        CoroutineUtils.onError(t);
      } else {
        done = true;
        upstream = SubscriptionHelper.CANCELLED;
        downstream.onError(t);
      }
    }

    @Override
    public void onComplete() {
      if (done) {
        return;
      }
      done = true;
      upstream = SubscriptionHelper.CANCELLED;
      T v = element;
      // Clears the held element before delivering it, so this subscriber does not keep it.
      element = null;
      if (v == null) {
        v = defaultValue;
      }
      // With both element and default null there is nothing to emit, so the observer gets
      // NoSuchElementException.
      if (v != null) {
        downstream.onSuccess(v);
      } else {
        downstream.onError(new NoSuchElementException());
      }
    }

    @Override
    public boolean canDispose() {
      // True only once upstream has been replaced by the CANCELLED marker.
      return upstream == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void dispose() {
      upstream.cancel();
      upstream = SubscriptionHelper.CANCELLED;
    }
  }
}
