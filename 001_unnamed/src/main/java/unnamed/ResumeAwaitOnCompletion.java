/*
 * Completion node attached to a job; when the job finishes it resumes the awaiting continuation
 * with the job's failure or its unboxed result.
 */
package unnamed;

import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobNode;

/**
 * Completion handler that resumes a continuation with the final state of its job.
 */
public final class ResumeAwaitOnCompletion<T> extends JobNode<ChildJob> {
    public final AwaitContinuation<T> continuation;

    public ResumeAwaitOnCompletion(ChildJob job, AwaitContinuation<? super T> continuation) {
        super(job);
        this.continuation = (AwaitContinuation<T>) continuation;
    }

    @Override
    public Object invoke(Object throwable) {
        // Adapts the generic handler call to onCompletion and returns the unit value.
        onCompletion((Throwable) throwable);
        return UnitValue.INSTANCE;
    }

    @Override
    public void onCompletion(Throwable cause) {
        // The cause argument is not used; the outcome is read from the job's state, which must
        // already be final, asserted only when Debug.enabled is set.
        Object state = job.getState();
        if (Debug.enabled) {
            if (!!(state instanceof Incomplete))
                throw new AssertionError();
        }
        // A CompletedExceptionally state resumes with its cause; any other state is unboxed and
        // resumed as a value.
        if (state instanceof CompletedExceptionally) {
            continuation.resumeWithException(((CompletedExceptionally) state).cause, 0);
        } else {
            AwaitContinuation<T> continuation = this.continuation;
            Object value = CompletionUtil.unbox(state);
            Result3.Companion companion = Result3.Companion;
            continuation.resumeWith(value);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ResumeAwaitOnCompletion[");
        builder.append(this.continuation);
        builder.append(']');
        return builder.toString();
    }
}
