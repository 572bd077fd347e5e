/*
 * Message holding two counters and a list of longs in fields 0, 1 and 2, which starts empty and
 * can fold in another set's values.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class AnnotationSet extends TaggedMessage {
    public AnnotationSet() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // other must be an AnnotationSet or the cast throws.
        AnnotationSet otherSet = (AnnotationSet) other;

        // The receiver is changed in place: each field is overwritten only when the helper returns
        // non-null, so a null result keeps the current value.
        Long totalUses = TaggedMessage.addLongs((Long) otherSet.getField(0), (Long) getField(0));
        if(totalUses != null) {
            setField(0, 1, totalUses);
        }

        Long totalImpressions = TaggedMessage.addLongs((Long) otherSet.getField(1), (Long) getField(1));
        if(totalImpressions != null) {
            setField(1, 1, totalImpressions);
        }

        List<Long> allValues = TaggedMessage.mergeLists((List) otherSet.getField(2), (List) getField(2));
        if(allValues != null) {
            setField(2, 1, allValues);
        }

        return this;
    }

    @Override
    public int typeId() {
        return -768106735;
    }

    public List<Long> getValues() {
        List<?> values = (List<?>) getField(2);

        // Callers get a read-only view or null when field 2 was never set.
        if(values != null)
            return Collections.unmodifiableList((List<? extends Long>) values);
        else
            return null;
    }
}
