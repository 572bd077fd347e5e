/*
 * Four severity levels, numbered 0 to 3, each held as a shared instance. fromInt maps a raw value
 * back to its instance, and getValue returns the number.
 */
package unnamed;

public final class MessageSeverity implements TaggedMessage.EnumValue {
    public static final MessageSeverity OK = new MessageSeverity(0);
    public static final MessageSeverity WARNING = new MessageSeverity(1);
    public static final MessageSeverity ERROR = new MessageSeverity(2);
    public static final MessageSeverity FATAL = new MessageSeverity(3);
    public final int value;

    public MessageSeverity(int i) {
        this.value = i;
    }

    @NonNullAnnotation
    public static final MessageSeverity fromInt(int i) {
        if (i == 0) {
            return OK;
        }
        if (i == 1) {
            return WARNING;
        }
        if (i != 2) {
            if (i == 3) {
                return FATAL;
            }
            // Any value outside 0 to 3 throws. Because fromInt returns only the shared constants,
            // its results can be compared with ==.
            throw new IllegalArgumentException();
        }
        return ERROR;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
