/*
 * Wraps the codes 0 and 1 as the shared FIRST and SECOND constants, and fromInt maps codes back to
 * those instances.
 */
package unnamed;

public final class SwitchMode implements TaggedMessage.EnumValue {
    public static final SwitchMode FIRST = new SwitchMode(0);
    public static final SwitchMode SECOND = new SwitchMode(1);

    public final int value;

    public SwitchMode(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1 throws IllegalArgumentException; instances made with the public
     * constructor are not the shared constants.
     */
    @NonNullAnnotation
    public static final SwitchMode fromInt(int value) {
        if (value != 0 ) {
            if (value == 1) {
                return SECOND;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            return FIRST;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
