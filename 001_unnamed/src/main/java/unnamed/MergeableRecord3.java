/*
 * A message record with three fields, merged field by field. For each field, mergeFrom passes the
 * other record's value first and this record's value second to TaggedMessage.coalesce, and stores
 * the result only when it is non-null.
 */
package unnamed;

public class MergeableRecord3 extends TaggedMessage {

    public MergeableRecord3() {
        super(753, -1);

        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException when other is not a MergeableRecord3.
        MergeableRecord3 record = (MergeableRecord3) other;
        Object value = TaggedMessage.coalesce(record.getField(0), this.getField(0));
        if (value != null) {
            this.setField(0, 1, value);
        }

        // Field 1 is cast to TaggedMessage on both sides, so it must hold a nested message or
        // null.
        value = TaggedMessage.coalesce((TaggedMessage) record.getField(1), (TaggedMessage) this.getField(1));
        if (value != null) {
            this.setField(1, 1, value);
        }

        value = TaggedMessage.coalesce(record.getField(2), this.getField(2));
        if (value != null) {
            this.setField(2, 1, value);
        }

        return this;
    }

    @Override
    public int typeId() {
        return 2009310676;
    }
}
