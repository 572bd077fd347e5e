package unnamed;

/**
 * Accepts exactly the numbers for which JsBridgeErrorCode.forNumber returns non-null.
 */
public final class DescriptorProvider implements EnumDescriptor {
    public static final EnumDescriptor DESCRIPTOR = new DescriptorProvider();

    @Override
    public boolean isValid(int number) {
        return JsBridgeErrorCode.forNumber(number) != null;
    }
}
