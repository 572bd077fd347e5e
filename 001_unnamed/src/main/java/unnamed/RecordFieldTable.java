/*
 * Tagged message with a single field at index 0, merged in place from another RecordFieldTable
 * through coalesce.
 */
package unnamed;

public class RecordFieldTable extends TaggedMessage {
    public RecordFieldTable() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        RecordFieldTable otherTable = (RecordFieldTable) other;
        Object mergedMessage = TaggedMessage.coalesce(otherTable.getField(0), getField(0));
        // Only a non-null result is stored, with marker 1. A null result keeps the current value.
        if (mergedMessage != null) {
            setField(0, 1, mergedMessage);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1689692862;
    }
}
