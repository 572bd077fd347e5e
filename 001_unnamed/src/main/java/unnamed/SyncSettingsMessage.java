/*
 * Defines a TaggedMessage with eight fields numbered 0 to 7, all registered in the constructor
 * with the same settings. mergeFrom folds another SyncSettingsMessage into this one field by field
 * and returns this. typeId reports a fixed identifier for the message type.
 */
package unnamed;

public class SyncSettingsMessage extends TaggedMessage {
    public SyncSettingsMessage() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
        this.setFieldWithInfo(3, 0, false, null);
        this.setFieldWithInfo(4, 0, false, null);
        this.setFieldWithInfo(5, 0, false, null);
        this.setFieldWithInfo(6, 0, false, null);
        this.setFieldWithInfo(7, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException if other is not a SyncSettingsMessage. For each field, the
        // other message's value goes first to coalesce, followed by this message's own value. Only
        // a non-null result is written back, so a null result leaves the field as it was.
        SyncSettingsMessage that = (SyncSettingsMessage) other;
        FieldDiff field0 = TaggedMessage.coalesce(that.getField(0), this.getField(0));
        if (field0 != null) {
            this.setField(0, 1, field0);
        }
        Object field1 = TaggedMessage.coalesce(that.getField(1), this.getField(1));
        if (field1 != null) {
            this.setField(1, 1, field1);
        }
        Boolean field2 = TaggedMessage.coalesce(that.getField(2), this.getField(2));
        if (field2 != null) {
            this.setField(2, 1, field2);
        }
        Boolean field3 = TaggedMessage.coalesce(that.getField(3), this.getField(3));
        if (field3 != null) {
            this.setField(3, 1, field3);
        }
        Boolean field4 = TaggedMessage.coalesce(that.getField(4), this.getField(4));
        if (field4 != null) {
            this.setField(4, 1, field4);
        }
        Boolean field5 = TaggedMessage.coalesce(that.getField(5), this.getField(5));
        if (field5 != null) {
            this.setField(5, 1, field5);
        }
        Boolean field6 = TaggedMessage.coalesce(that.getField(6), this.getField(6));
        if (field6 != null) {
            this.setField(6, 1, field6);
        }
        Object field7 = TaggedMessage.coalesce(that.getField(7), this.getField(7));
        if (field7 != null) {
            this.setField(7, 1, field7);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1070030102;
    }

}
