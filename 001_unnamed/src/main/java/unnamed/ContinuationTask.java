/*
 * Applies the owner's function to the source's value and hooks the owner onto the continuation it
 * returns. Failures go to the owner's errorListener and cancellation goes to onCancelled; in those
 * cases nothing is chained.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ContinuationTask implements Runnable {

    public final ContinuationOwner owner;
    public final Continuation source;

    public ContinuationTask(ContinuationOwner owner, Continuation source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final void run() {
        Continuation newSource;
        try {
            newSource = owner.function.apply(source.getValue());
        } catch (WrappedRuntimeException e) {
            // Reports the wrapped cause when it is an Exception; otherwise, such as for a cause
            // that is an Error or null, it reports the wrapper itself.
            if(e.getCause() instanceof Exception) {
                owner.errorListener.onError(((Exception) e.getCause()));
            } else {
                owner.errorListener.onError(e);
            }
            return;
        } catch (CancellationException e) {
            owner.onCancelled();
            return;
        } catch (Exception e) {
            owner.errorListener.onError(e);
            return;
        }
        // A null result is reported as an error rather than chained.
        if(newSource == null) {
            owner.errorListener.onError(new NullPointerException("Continuation returned null"));
            return;
        }
        // register owner as listener of the new source
        newSource.addListener(ListenerExecutors.DIRECT, (SuccessListener) owner);
        // These casts, with the one above, require the owner to implement all three listener
        // interfaces, or a ClassCastException is thrown here.
        newSource.addListener(ListenerExecutors.DIRECT, (FailureListener) owner);
        newSource.addListener(ListenerExecutors.DIRECT, (CancelListener) owner);
    }
}
