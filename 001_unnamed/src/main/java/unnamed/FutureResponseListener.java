/*
 * Completes a CompletableFuture from call callbacks: success completes it with the ApiResponse,
 * and failure completes it exceptionally with the thrown error.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class FutureResponseListener implements CallListener {

    public final CompletableFuture future;

    public FutureResponseListener(FutureCallAdapters.ResponseAdapter adapter, CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onSuccess(Task task, ApiResponse apiResponse) {
        // A CompletableFuture completes only once, so later callbacks leave it unchanged.
        future.complete(apiResponse);
    }

    @Override
    public void onFailure(Task task, Throwable throwable) {
        future.completeExceptionally(throwable);
    }
}
