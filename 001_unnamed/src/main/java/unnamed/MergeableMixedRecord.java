/*
 * Merges another record of this class into this one: field 0, a nested message, goes through
 * coalesce, and fields 1 and 2, longs, go through addLongs, the other record's value first. Null
 * results leave a field unchanged; this record is changed and returned, and other classes throw
 * ClassCastException.
 */
package unnamed;

public class MergeableMixedRecord extends TaggedMessage {
    public MergeableMixedRecord() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        MergeableMixedRecord that = (MergeableMixedRecord) other;
        
        TaggedMessage merged0 = coalesce((TaggedMessage) that.getField(0), (TaggedMessage) getField(0));
        if (merged0 != null) {
            setField(0, 1, merged0);
        }
        
        Long merged1 = addLongs((Long) that.getField(1), (Long) getField(1));
        if (merged1 != null) {
            setField(1, 1, merged1);
        }
        
        Long merged2 = addLongs((Long) that.getField(2), (Long) getField(2));
        if (merged2 != null) {
            setField(2, 1, merged2);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 631030445;
    }
}
