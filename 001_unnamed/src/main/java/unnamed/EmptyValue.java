package unnamed;

/**
 * The holder with no value; one shared instance serves every type.
 */
public final class EmptyValue extends ValueHolder<Object> {
    public static final EmptyValue INSTANCE = new EmptyValue();

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object getValue() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }
}
