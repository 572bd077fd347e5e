/*
 * Type adapter factory that supports no type, so resolve must never be reached.
 */
package unnamed;

public final class NullTypeResolver implements TypeAdapterFactory {

    @Override
    public final boolean supports(Class<?> type) {
        return false;
    }

    @Override
    public final TypeAdapter resolve(Class<?> type) {
        throw new IllegalStateException("This should never be called.");
    }
}
