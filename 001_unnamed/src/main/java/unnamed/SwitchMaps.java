/*
 * Lookup tables that map the ordinals of FieldValueType and FieldShape constants to case numbers 1
 * to 3 for switch statements over those enums. Slots for any other constants stay 0.
 */
package unnamed;

public final class SwitchMaps {
    public static final int[] $SwitchMap$unnamed$FieldValueType = new int[FieldValueType.values().length];
    public static final int[] $SwitchMap$unnamed$FieldShape;

    static {
        // Each assignment is guarded, so a constant missing at run time raises NoSuchFieldError,
        // leaves its slot at 0 and does not fail class initialization.
        try {
            $SwitchMap$unnamed$FieldValueType[FieldValueType.BYTE_STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FieldValueType[FieldValueType.MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FieldValueType[FieldValueType.STRING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$FieldShape = new int[FieldShape.values().length];
        try {
            $SwitchMap$unnamed$FieldShape[FieldShape.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FieldShape[FieldShape.VECTOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FieldShape[FieldShape.SCALAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
