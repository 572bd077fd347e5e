/*
 * Int-backed constants 0 to 4 for a tagged message field. fromInt maps a number to the shared
 * instance, so instances can be compared by identity, and getValue maps it back.
 */
package unnamed;

public final class StorageWarningSource
implements TaggedMessage.EnumValue {

    public static final StorageWarningSource FOUR = new StorageWarningSource(4);
    public static final StorageWarningSource ONE = new StorageWarningSource(1);
    public static final StorageWarningSource THREE = new StorageWarningSource(3);
    public static final StorageWarningSource TWO = new StorageWarningSource(2);
    public static final StorageWarningSource ZERO = new StorageWarningSource(0);
    public final int value;

    public StorageWarningSource(int value) {
        this.value = value;
    }

    @NonNullAnnotation
    public static final StorageWarningSource fromInt(int value) {
        switch (value) {
            default: {
                throw new IllegalArgumentException();
            }
            case 4: {
                return FOUR;
            }
            case 3: {
                return THREE;
            }
            case 2: {
                return TWO;
            }
            case 1: {
                return ONE;
            }
            case 0:
        }
        return ZERO;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
