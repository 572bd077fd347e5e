/*
 * Base class for a coroutine that is at once a job, a continuation and the source of its own
 * context. The constructor keeps the parent's context and builds coroutineContext by adding this
 * object to it. startWith first links the job to a parent found in the parent context and then
 * hands the block to the CoroutineStart strategy, with this object as the continuation. When the
 * block resumes this object, the result becomes a completion state, and failures go to the
 * context's exception handling.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.CoroutineStart;

public abstract class AbstractCoroutine<T> extends ChildJob implements ScopedCallbackInterface, Continuation<T>, ResultSupplier {
    public final CoroutineContext context;
    public final CoroutineContext coroutineContext;

    public AbstractCoroutine(CoroutineContext parentContext, boolean initParentJob) {
        super(initParentJob);
        this.context = parentContext;
        // getContext, getResult and onFailure all use this combined context, so code run under the
        // coroutine sees this object as its job.
        this.coroutineContext = parentContext.plus(this);
    }

    @Override
    public CoroutineContext getResult() {
        return coroutineContext;
    }

    public void onCancellation() {}

    public final <R> void startWith(CoroutineStart coroutineStart, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        // Linking to the parent has to happen before the block starts, so that cancelling the
        // parent can reach this job.
        ensureJobActive();
        coroutineStart.invoke(block, receiver, this);
    }

    @Override
    public final void resumeWith(Object result) {
        // The result is turned into a state and completed with the resume mode; that mode is 0
        // unless a subclass overrides getResumeMode.
        completeWith(CoroutineUtils.toState(result), getResumeMode());
    }

    public int getResumeMode() {
        return 0;
    }

    @Override
    public final void onSuccess(Object data) {
        Object state = data;
        if (state instanceof CompletedExceptionally) {
            CompletedExceptionally completed = (CompletedExceptionally) state;
            Throwable cause = completed.cause;
            completed.isHandled();
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        CoroutineUtils.handleException(coroutineContext, throwable);
    }

    @Override
    public final CoroutineContext getContext() {
        return coroutineContext;
    }

    @Override
    public String getDebugString() {
        // A named coroutine gets a prefix: a name of io gives "io": followed by the job's own
        // debug text.
        String name = CoroutineNames.nameOf(coroutineContext);
        if (name == null) {
            return super.getDebugString();
        }
        return "\"" + name + "\":" + super.getDebugString();
    }

    @Override
    public final void onCancelled() {
        onCancellation();
    }

    public final void ensureJobActive() {
        // The lookup uses the parent's context rather than coroutineContext, because
        // coroutineContext has this coroutine added and could find itself as the parent.
        attachToParent(context.get(ScopedCallbackInterface.KEY));
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

}
