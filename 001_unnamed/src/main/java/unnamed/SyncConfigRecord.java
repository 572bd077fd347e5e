/*
 * Merges another record into this one. The strings and the sub-message go through coalesce with
 * the other's value first, and the two longs go through addLongs. Each non-null result is written
 * with tag 1. setStringField picks the tag from the value for fields 0 and 1.
 */
package unnamed;

/**
 * Five-field record. Fields 0 and 1 are strings, 2 is a sub-message, and 3 and 4 are longs.
 */
public class SyncConfigRecord extends TaggedMessage {
    public SyncConfigRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
    }

    @Override // unnamed.TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException unless other is a SyncConfigRecord.
        SyncConfigRecord otherStruct = (SyncConfigRecord) other;
        String firstString = (String) TaggedMessage.coalesce(otherStruct.getField(0), getField(0));
        if (firstString != null) {
            setField(0, 1, firstString);
        }
        String secondString = (String) TaggedMessage.coalesce(otherStruct.getField(1), getField(1));
        if (secondString != null) {
            setField(1, 1, secondString);
        }
        Object submessage = TaggedMessage.coalesce(otherStruct.getField(2), getField(2));
        if (submessage != null) {
            setField(2, 1, submessage);
        }
        Long firstCount = TaggedMessage.addLongs((Long) otherStruct.getField(3), (Long) getField(3));
        if (firstCount != null) {
            setField(3, 1, firstCount);
        }
        Long secondCount = TaggedMessage.addLongs((Long) otherStruct.getField(4), (Long) getField(4));
        if (secondCount != null) {
            setField(4, 1, secondCount);
            return this;
        }
        return this;
    }

    public void setStringField(int index, String value) {
        switch (index) {
            case 0:
                // For fields 0 and 1 the tag tracks presence: setStringField(0, null) calls
                // setField(0, 0, null), while a non-null string uses tag 1.
                setField(index, value != null ? 1 : 0, value);
                return;
            case 1:
                setField(index, value != null ? 1 : 0, value);
                return;
            default:
                // Any other index is written with tag 1 even when value is null.
                setField(index, 1, value);
                return;
        }
    }

    @Override // unnamed.TaggedMessage
    public int typeId() {
        return -1212315930;
    }
}
