/*
 * Three fixed severity levels whose int values 0, 1 and 2 map back through fromInt to the shared
 * LOW, MEDIUM and HIGH constants.
 */
package unnamed;

public final class Severity implements TaggedMessage.EnumValue {

    public static final Severity LOW = new Severity(0);

    public static final Severity MEDIUM = new Severity(1);

    public static final Severity HIGH = new Severity(2);
    public final int value;

    public Severity(final int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final Severity fromInt(final int value) {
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
