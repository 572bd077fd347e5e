/*
 * Holds three fields, two longs and a list, and merges another record of exactly this class into
 * this one: longs go through addLongs, the list through mergeLists, the other record's value
 * first. A field changes only when the result is non-null, and this record is returned.
 */
package unnamed;

import java.util.List;

public class MergeableLongListRecord extends TaggedMessage {
    public MergeableLongListRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Any other TaggedMessage subclass passed here throws ClassCastException.
        MergeableLongListRecord that = (MergeableLongListRecord) other;
        
        Long merged0 = addLongs((Long) that.getField(0), (Long) getField(0));
        if (merged0 != null) {
            setField(0, 1, merged0);
        }
        
        Long merged1 = addLongs((Long) that.getField(1), (Long) getField(1));
        if (merged1 != null) {
            setField(1, 1, merged1);
        }
        
        List merged2 = mergeLists((List) that.getField(2), (List) getField(2));
        if (merged2 != null) {
            setField(2, 1, merged2);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 845998380;
    }
}
