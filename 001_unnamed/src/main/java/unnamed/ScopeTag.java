/*
 * Enum-like wrapper with shared instances for the values 0, 1 and 2. fromInt returns the shared
 * instance, so results can be compared with ==, and it throws IllegalArgumentException for any
 * other int.
 */
package unnamed;

public final class ScopeTag implements TaggedMessage.EnumValue {
    public static final ScopeTag NONE = new ScopeTag(0);
    public static final ScopeTag ONE = new ScopeTag(1);
    public static final ScopeTag TWO = new ScopeTag(2);

    public final int value;

    public ScopeTag(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @NonNullAnnotation
    public static final ScopeTag fromInt(int i) {
        if (i == 0) {
            return NONE;
        }
        if (i == 1) {
            return ONE;
        }
        if (i == 2) {
            return TWO;
        }
        throw new IllegalArgumentException();
    }
}
