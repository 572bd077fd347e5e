/*
 * Stores unknown fields on PlayerType messages as UnknownFieldSet values, created empty and marked
 * immutable on request.
 */
package unnamed;

public final class UnknownFieldsAccessor extends FieldAccessor {
    @Override
    public final Object createUnknownFields() {
        return UnknownFieldSet.createEmpty();
    }

    @Override
    public final void makeImmutable(Object object) {
        ((PlayerType) object).unknownFields.mutable = false;
    }

    /**
     * The key is the field number shifted left three bits, leaving the low bits zero: field 5
     * becomes key 40. The value is stored boxed as a Long.
     */
    @Override
    public final void writeField(Object object,
                                    int fieldNumber, long value) {
        ((UnknownFieldSet) object).addField(fieldNumber << 3, Long.valueOf(value));
    }

    @Override
    public final Object getUnknownFields(Object message) {
        return ((PlayerType) message).unknownFields;
    }

    public static void setUnknownFields(Object message, UnknownFieldSet unknownFields) {
        ((PlayerType) message).unknownFields = unknownFields;
    }
}
