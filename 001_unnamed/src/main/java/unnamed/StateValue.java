/*
 * Wraps an int as a TaggedMessage.EnumValue. The three shared constants hold 0, 1 and 2, and
 * fromInt maps those ints back to the same instances.
 */
package unnamed;

import androidx.annotation.Keep;

public final class StateValue implements TaggedMessage.EnumValue {
    public static final StateValue NONE = new StateValue(0);
    public static final StateValue SINGLE = new StateValue(1);
    public static final StateValue DOUBLE = new StateValue(2);
    public final int value;

    public StateValue(int i) {
        this.value = i;
    }

    @Override // unnamed.TaggedMessage.EnumValue
    public int getValue() {
        return this.value;
    }

    @Keep
    public static final StateValue fromInt(int i) {
        if (i == 0) {
            return NONE;
        }
        if (i == 1) {
            return SINGLE;
        }
        if (i == 2) {
            return DOUBLE;
        }
        throw new IllegalArgumentException();
    }
}
