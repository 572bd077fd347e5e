/*
 * Receives the delegate call's results and posts each one to the wrapping call's executor as
 * FailureRunnable or SuccessRunnable. The user callback therefore does not run on the thread that
 * delivered the result.
 */
package unnamed;

public class ExecutorCallback<T> implements Callback<T> {
    public final ExecutorCallAdapterFactory.ExecutorCallbackCall<T> callbackCall;
    public final Callback<T> callback;

    public ExecutorCallback(ExecutorCallAdapterFactory.ExecutorCallbackCall<T> callbackCall, Callback<T> callback) {
        this.callbackCall = callbackCall;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callbackCall.callbackExecutor.execute(new FailureRunnable<>(this, t));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        callbackCall.callbackExecutor.execute(new SuccessRunnable<T>(this, response));
    }
}
