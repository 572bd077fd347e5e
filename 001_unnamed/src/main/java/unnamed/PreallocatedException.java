/*
 * Provides one shared instance, built once at class load with StacklessException's empty stack
 * trace, for throwing without allocating each time.
 */
package unnamed;

public final class PreallocatedException
extends StacklessException {
    public static final PreallocatedException PREALLOCATED_INSTANCE;

    static {
        PreallocatedException preallocatedException;
        PREALLOCATED_INSTANCE = preallocatedException = new PreallocatedException();
        preallocatedException.setStackTrace(StacklessException.EMPTY_STACK_TRACE);
    }
}
