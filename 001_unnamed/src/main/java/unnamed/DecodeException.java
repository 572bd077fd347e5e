package unnamed;

/**
 * Thrown when a QR symbol's format, version or data does not follow the standard. One shared
 * instance with an empty stack trace, like PreallocatedException.
 */
public final class DecodeException extends StacklessException {
    public static final DecodeException INSTANCE;

    static {
        INSTANCE = new DecodeException();
        INSTANCE.setStackTrace(StacklessException.EMPTY_STACK_TRACE);
    }

    public static DecodeException getInstance() {
        return INSTANCE;
    }

    public static DecodeException create() {
        return INSTANCE;
    }
}
