package unnamed;

public final class StatusCode3 implements TaggedMessage.EnumValue {
    public static final StatusCode3 OK = new StatusCode3(0);
    public static final StatusCode3 WARNING = new StatusCode3(1);
    public static final StatusCode3 ERROR = new StatusCode3(2);
    public static final StatusCode3 FATAL = new StatusCode3(3);
    public final int value;

    public StatusCode3(int i) {
        this.value = i;
    }

    @NonNullAnnotation
    public static final StatusCode3 fromInt(int i) {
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
            throw new IllegalArgumentException();
        }
        return ERROR;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
