/*
 * Stores unrecognized protocol buffer fields of Message3 instances as UnknownFields, tagging each
 * value with its field number and wire type. Unknown fields are never discarded, and
 * getMutableUnknownFields swaps the shared EMPTY set for a fresh instance so writes go to a set
 * the message owns.
 */
package unnamed;

public final class UnknownFieldSetLiteSchema extends UnknownFieldsSchema {

    @Override
    public final Object newInstance() {
        return UnknownFields.newInstance();
    }

    @Override
    public final void makeImmutable(Object obj) {
        ((Message3) obj).unknownFields.mutable = false;
    }

    /**
     * The tag is the field number shifted left three bits with wire type 0, e.g. field 5 gives tag
     * 40.
     */
    @Override
    public final void addVarint(Object obj, int fieldNumber, long value) {
        ((UnknownFields) obj).storeField(fieldNumber << 3, Long.valueOf(value));
    }

    /**
     * Wire type 2 marks length-delimited data, e.g. field 5 gives (5<<3)|2 = 42.
     */
    @Override
    public final void addLengthDelimited(Object obj, int fieldNumber, ByteSequence byteSequence) {
        ((UnknownFields) obj).storeField((fieldNumber << 3) | 2, byteSequence);
    }

    @Override
    public final void setUnknownFields(Object obj, Object obj2) {
        UnknownFields fields = (UnknownFields) obj2;
        ((Message3) obj).unknownFields = fields;
    }

    @Override
    public final boolean shouldDiscardUnknownFields(FieldReader reader) {
        return false;
    }

    @Override
    public final Object getUnknownFields(Object obj) {
        return ((Message3) obj).unknownFields;
    }

    @Override
    public final Object getMutableUnknownFields(Object obj) {
        Message3 message3 = (Message3) obj;
        UnknownFields fields = message3.unknownFields;
        // EMPTY is compared by reference; any other set already belongs to this message and is
        // returned as it is.
        if (fields != UnknownFields.EMPTY) {
            return fields;
        }
        fields = UnknownFields.newInstance();
        message3.unknownFields = fields;
        return fields;
    }
}
