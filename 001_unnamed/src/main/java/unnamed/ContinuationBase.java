/*
 * A Continuation with an empty context whose resumeWith applies an initialization result to an
 * AdsTaskHandler. It assumes the instance is an InitContinuation. A Boolean success sets the
 * handler's ConsentState and, on true, hands every queued ad type to handlePending. A failure
 * marks the handler FAILED and completes its callbacks with the exception.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class ContinuationBase<T> implements Continuation<T> {
    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        // Successful results arrive as the raw value, and failures arrive wrapped in
        // kotlin.Result.Failure. That is why a non-null exception selects the failure branch.
        Throwable x = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;

        if (x == null) {

            // Only InitContinuation subclasses can be resumed; any other subclass fails this cast.
            InitContinuation _this = (InitContinuation) this;

            Boolean b = (Boolean) result;

            // A disabled handler is marked DISABLED and its callbacks are not completed at all.
            if (!AdsTaskHandler.isEnabled(_this.handler)) {
                AdsTaskHandler.setState(_this.handler, AdsTaskHandler.ConsentState.DISABLED);
            } else {
                if (b) {
                    AdsTaskHandler.setState(_this.handler, AdsTaskHandler.ConsentState.INITIALIZED);

                    AdsTaskHandler handler = _this.handler;

                    if (!handler.pendingQueue.isEmpty()) {
                        DeviceUtils.forEachNotify(handler.pendingQueue, pendingAdType -> {
                            handler.handlePending(pendingAdType);
                        });

                        // The queue is cleared only after the pass over it, so the types queued
                        // before initialization finished are handed over once and then dropped.
                        handler.pendingQueue.clear();
                    }
                } else
                    AdsTaskHandler.setState(_this.handler, AdsTaskHandler.ConsentState.FAILED);

                // Completion with null runs for both true and false results, once the state has
                // been set.
                AdsTaskHandler.getCallbacks(_this.handler).complete(null);
            }
        } else {
            InitContinuation _this = (InitContinuation) this;

            AdsTaskHandler.setState(_this.handler, AdsTaskHandler.ConsentState.FAILED);

            AdsTaskHandler.getCallbacks(_this.handler).complete(x);
        }
    }
}
