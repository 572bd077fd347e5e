/*
 * Message record with a single ScrollMode field at index 0. It merges the same way: the other
 * record's value first, this record's second.
 */
package unnamed;

public class NullableRecord extends TaggedMessage {
    public NullableRecord() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        NullableRecord other = (NullableRecord) message;
        ScrollMode merged = coalesce(
                other.getField(0),
                this.getField(0)
        );
        // A null result leaves the field as it was.
        if (merged != null) {
            setField(0, 1, merged);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1858353187;
    }
}
