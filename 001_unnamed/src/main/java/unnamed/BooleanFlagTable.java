/*
 * A TaggedMessage with fifteen boolean fields, indexes 0 to 14, each declared in the constructor
 * with the arguments 0, false and null. mergeFrom works through every index, passes the other
 * message's value first and this one's second to TaggedMessage.coalesce, and stores a non-null
 * result with setField flag 1, so this message is changed in place.
 */
package unnamed;

public class BooleanFlagTable extends TaggedMessage {
    public BooleanFlagTable() {
        // Both constructor constants go unchanged to TaggedMessage.
        super(753, 1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
        this.setFieldWithInfo(3, 0, false, null);
        this.setFieldWithInfo(4, 0, false, null);
        this.setFieldWithInfo(5, 0, false, null);
        this.setFieldWithInfo(6, 0, false, null);
        this.setFieldWithInfo(7, 0, false, null);
        this.setFieldWithInfo(8, 0, false, null);
        this.setFieldWithInfo(9, 0, false, null);
        this.setFieldWithInfo(10, 0, false, null);
        this.setFieldWithInfo(11, 0, false, null);
        this.setFieldWithInfo(12, 0, false, null);
        this.setFieldWithInfo(13, 0, false, null);
        this.setFieldWithInfo(14, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // The cast throws ClassCastException if message is not a BooleanFlagTable.
        BooleanFlagTable other = ((BooleanFlagTable) message);
        // The other message's value goes first and this message's own value second. The same
        // pattern repeats for every index below.
        Boolean merged = TaggedMessage.coalesce(other.getField(0), this.getField(0));
        // A null result leaves the field as it was declared.
        if (merged != null) {
            this.setField(0, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(1), this.getField(1));
        if (merged != null) {
            this.setField(1, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(2), this.getField(2));
        if (merged != null) {
            this.setField(2, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(3), this.getField(3));
        if (merged != null) {
            this.setField(3, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(4), this.getField(4));
        if (merged != null) {
            this.setField(4, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(5), this.getField(5));
        if (merged != null) {
            this.setField(5, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(6), this.getField(6));
        if (merged != null) {
            this.setField(6, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(7), this.getField(7));
        if (merged != null) {
            this.setField(7, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(8), this.getField(8));
        if (merged != null) {
            this.setField(8, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(9), this.getField(9));
        if (merged != null) {
            this.setField(9, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(10), this.getField(10));
        if (merged != null) {
            this.setField(10, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(11), this.getField(11));
        if (merged != null) {
            this.setField(11, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(12), this.getField(12));
        if (merged != null) {
            this.setField(12, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(13), this.getField(13));
        if (merged != null) {
            this.setField(13, 1, merged);
        }

        merged = TaggedMessage.coalesce(other.getField(14), this.getField(14));
        if (merged != null) {
            this.setField(14, 1, merged);
        }

        // Returns this message, now holding the merged values, rather than a copy.
        return this;
    }

    @Override
    public int typeId() {
        // A fixed constant for this message type.
        return 1308754752;
    }
}
