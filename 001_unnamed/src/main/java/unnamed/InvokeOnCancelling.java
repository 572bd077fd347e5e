/*
 * Wraps a handler so that it runs at most once when the job is cancelled. Both invoke and onCancel
 * go through a compare-and-set on _invoked, so repeated or concurrent cancellations call the
 * handler only once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnCancelling extends AbstractRequestHolder<ScopedCallbackInterface> {
    /**
     * The updater finds the volatile int field by its name, so renaming _invoked would make class
     * initialisation fail.
     */
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling.class, "_invoked");
    public final Function1<Throwable, Unit> handler;
    public volatile int _invoked;

    public InvokeOnCancelling(ScopedCallbackInterface job, Function1<? super Throwable, Unit> handler) {
        super(job);
        this.handler = (Function1<Throwable, Unit>) handler;
        this._invoked = 0;
    }

    @Override
    public Object invoke(Object cause) {
        this.onCancel((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void onCancel(Throwable cause) {
        // Only the caller that moves _invoked from 0 to 1 runs the handler; every later call is
        // ignored.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(cause);
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = BuilderUtil.newBuilderStr("InvokeOnCancelling[");
        String simpleName = InvokeOnCancelling.class.getSimpleName();
        NullSafeEquality.checkExpressionValueIsNotNull(simpleName, "this::class.java.simpleName");
        return builder.append(simpleName).append('@').append(CoroutineUtils.getHexAddress(this)).append(']').toString();
    }
}
