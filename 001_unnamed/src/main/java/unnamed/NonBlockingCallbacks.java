package unnamed;

/**
 * Stateless ViewHandle singleton whose dismiss does nothing and whose getState always reports
 * ExecutionMode.NON_BLOCKING.
 */
public final class NonBlockingCallbacks implements ViewHandle {

    public static final NonBlockingCallbacks INSTANCE = new NonBlockingCallbacks();

    public static final ExecutionMode threadingPolicy = ExecutionMode.NON_BLOCKING;

    @Override
    public void dismiss() {
    }

    @Override
    public ExecutionMode getState() {
        return threadingPolicy;
    }
}
