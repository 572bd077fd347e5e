/*
 * Record type with two counter slots and one list slot, registered empty at construction. Merging
 * another record sums the counters through addLongs and combines the lists through mergeLists. A
 * slot is written back only when the helper returns non-null, and getValues exposes the list
 * read-only.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class LongListRecord extends TaggedMessage {
    public LongListRecord() {
        super(753, 1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
    }

    // Merges the fields of another record of this type into this one
    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        LongListRecord other = (LongListRecord) message;
        Long first = addLongs((Long) other.getField(0), (Long) this.getField(0));
        if (first != null) {
            this.setField(0, 1, first);
        }

        Long second = addLongs((Long) other.getField(1), (Long) this.getField(1));
        if (second != null) {
            this.setField(1, 1, second);
        }

        List values = mergeLists((List) other.getField(2), (List) this.getField(2));
        if (values != null) {
            this.setField(2, 1, values);
        }

        return this;
    }

    @Override
    public int typeId() {
        return 369847008;
    }

    public List<Long> getValues() {
        List<Long> values = (List<Long>) getField(2);
        // Returns null when the slot was never set and an unmodifiable view otherwise, so callers
        // cannot change the stored list through it.
        return values != null ? Collections.unmodifiableList(values) : null;
    }
}
