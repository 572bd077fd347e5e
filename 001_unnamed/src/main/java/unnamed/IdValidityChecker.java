/*
 * Accepts an int only when IdentifiedEnum.findById finds a constant for it; shared as INSTANCE.
 */
package unnamed;

public final class IdValidityChecker implements EnumDescriptor {

    public static final EnumDescriptor INSTANCE = new IdValidityChecker();

    @Override
    public final boolean isValid(final int i) {
        return IdentifiedEnum.findById(i) != null;
    }
}
