/*
 * Adapts methods that return Call so their callbacks run on a given Executor. get accepts only
 * parameterized Call return types and builds an adapter that wraps each call in
 * ExecutorCallbackCall. That wrapper passes enqueue to the delegate with an ExecutorCallback,
 * which posts results to the executor as FailureRunnable or SuccessRunnable. For methods annotated
 * with SkipCallbackExecutor, the adapter returns the call unwrapped.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Ensures that callbacks are notified on the correct thread.
 */
public final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
  public final Executor callbackExecutor;

  public ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public CallAdapter<?, ?> get(
      final Type returnType, Annotation[] annotations, Retrofit retrofit) {
    Class<?> rawType = Utils.getRawType(returnType);
    // Any other raw return type is declined with null rather than an error.
    if (rawType != Call.class) {
      return null;
    }
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
    }
    // The response type is the first type argument, as resolved by Utils.getParameterUpperBound.
    final Type responseType = Utils.getParameterUpperBound(0, (ParameterizedType) returnType);

    final Executor executor =
        Utils.isAnnotationPresent(annotations, SkipCallbackExecutor.class)
            ? null
            : callbackExecutor;

    return new CallAdapter<Object, Object>() {
      @Override public Type responseType() {
        return responseType;
      }

      @Override public Object adapt(Call call) {
        return executor == null
            ? call
            : new ExecutorCallbackCall<>(executor, call);
      }
    };
  }

  public static final class ExecutorCallbackCall<T> implements Call<T> {
    public final Executor callbackExecutor;
    public final Call<T> delegate;

    public ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.delegate = delegate;
    }

    @Override public void enqueue(final Callback<T> callback) {
      Utils.checkNotNull(callback, "callback == null");

      // Passes this wrapper, not the delegate, into ExecutorCallback, so user callbacks later
      // receive the wrapped call.
      delegate.enqueue(new ExecutorCallback<T>(this,callback));
    }

    @Override public void cancel() {
      delegate.cancel();
    }

    @Override public Call<T> clone() {
      // A clone keeps the same executor, so the cloned call also delivers its results on it.
      return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
    }

    @Override
    public boolean isCanceled() {
      return delegate.isCanceled();
    }

    @Override
    public Request request() {
      return delegate.request();
    }
  }
}
