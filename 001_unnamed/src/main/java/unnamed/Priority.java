/*
 * Three fixed priority levels whose int values 0, 1 and 2 map back through fromInt to the shared
 * LOW, MEDIUM and HIGH constants.
 */
package unnamed;

public final class Priority implements TaggedMessage.EnumValue {

    public static final Priority LOW = new Priority(0);

    public static final Priority MEDIUM = new Priority(1);

    public static final Priority HIGH = new Priority(2);
    public final int value;

    public Priority(final int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final Priority fromInt(final int value) {
        switch (value) {
            case 0:
                return LOW;
            case 1:
                return MEDIUM;
            case 2:
                return HIGH;
        }
		// Any value outside 0 to 2 ends here, so fromInt never returns null.
		throw new IllegalArgumentException();
    }

    @Override 
    public int getValue() {
        return this.value;
    }
}
