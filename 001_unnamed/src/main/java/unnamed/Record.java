/*
 * Tagged message with one field at index 0. Merging stores whatever coalesce picks from the other
 * record's value and this one's.
 */
package unnamed;

public class Record extends TaggedMessage {
    public Record() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        Record otherRecord = (Record) other;
        Object mergedDeviceRecord = TaggedMessage.coalesce(otherRecord.getField(0), getField(0));
        // A null result leaves field 0 as it was.
        if (mergedDeviceRecord != null) {
            setField(0, 1, mergedDeviceRecord);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 373107113;
    }
}
