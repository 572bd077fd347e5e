/*
 * Message record with two fields, 0 and 1, that merges another record of the same type into itself
 * and returns itself.
 */
package unnamed;

public class MergeableRecord2 extends TaggedMessage {
    public MergeableRecord2() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        MergeableRecord2 other = (MergeableRecord2) message;
        // The other record's value is passed to coalesce first and this record's second; a field
        // is rewritten only when the result is non-null.
        Object merged = coalesce(
                other.getField(0),
                this.getField(0)
        );
        if (merged != null) {
            setField(0, 1, merged);
        }
        Long merged2 = coalesce(
                (Long) other.getField(1),
                (Long) this.getField(1)
        );
        if (merged2 != null) {
            setField(1, 1, merged2);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -106848875;
    }
}
