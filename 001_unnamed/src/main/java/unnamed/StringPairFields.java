package unnamed;

/**
 * Message holding two string fields, 0 and 1, both registered empty by the constructor.
 */
public class StringPairFields extends TaggedMessage {
    @Override
    public int typeId() {
        return 696376790;
    }

    public StringPairFields() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
    }

    public void setStringField(int field, String value) {
        switch (field) {
            case 0:
            case 1:
                // Fields 0 and 1 record flag 1 for a non-null value and 0 for null; any other
                // field always records 1.
                this.setField(field, value != null ? 1 : 0, value);
                break;
            default:
                this.setField(field, 1, value);
        }
    }

    /**
     * Merges the other message's two string fields into this message. Each field whose combined
     * value is non-null is set on this message.
     *
     * @param other The message to merge from
     * @return This message
     */
    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException unless other is a StringPairFields.
        StringPairFields otherFields = (StringPairFields) other;
        String first = coalesce(otherFields.getField(0), this.getField(0));
        if (first != null) {
            this.setField(0, 1, first);
        }

        String second = coalesce(otherFields.getField(1), this.getField(1));
        if (second != null) {
            this.setField(1, 1, second);
        }

        return this;
    }
}
