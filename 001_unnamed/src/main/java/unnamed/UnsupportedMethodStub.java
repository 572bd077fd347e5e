package unnamed;

/**
 * A simple skeleton implementation of {@link unnamed.TypeAdapter} that doesn't support any of the interface's methods.
 */
public final class UnsupportedMethodStub implements TypeAdapter {
    /**
     * Each call throws NoSuchMethodError, an Error, so catch (Exception) blocks do not stop it.
     */
    @Override public final int getFormat() { throw new NoSuchMethodError(); }
    @Override public final boolean isMessageSet() { throw new NoSuchMethodError(); }
    @Override public final LazyMessage getDefaultInstance() { throw new NoSuchMethodError(); }
}
