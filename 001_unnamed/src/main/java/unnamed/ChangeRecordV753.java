/*
 * Six-field tagged message whose merge folds another record into this one field by field. The
 * first four fields are combined as longs through addLongs, and the last two are combined as lists
 * through mergeLists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChangeRecordV753 extends TaggedMessage {
    /**
     * Type 753 record; each of the six fields starts registered through setFieldWithInfo with a
     * null value argument.
     */
    public ChangeRecordV753() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, 0, false, null);
    }

    @Override
    public int typeId() {
        return -323065076;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage taggedMessage) {
        // The cast throws ClassCastException if another message type is passed. The argument's
        // value is always passed first, and a combined value is written back only when it is
        // non-null.
        ChangeRecordV753 recordV753 = (ChangeRecordV753) taggedMessage;
        Long counter1 = TaggedMessage.addLongs((Long)recordV753.getField(0), (Long)getField(0));
        if (counter1 != null) {
            setField(0, 1, counter1);
        }
        Long counter2 = TaggedMessage.addLongs((Long)recordV753.getField(1), (Long)getField(1));
        if (counter2 != null) {
            setField(1, 1, counter2);
        }
        Long counter3 = TaggedMessage.addLongs((Long)recordV753.getField(2), (Long)getField(2));
        if (counter3 != null) {
            setField(2, 1, counter3);
        }
        Long counter4 = TaggedMessage.addLongs((Long)recordV753.getField(3), (Long)getField(3));
        if (counter4 != null) {
            setField(3, 1, counter4);
        }
        List<Object> result = TaggedMessage.mergeLists((List)recordV753.getField(4), (List)getField(4));
        if (result != null) {
            setField(4, 1, result);
        }
        List<Object> result2 = TaggedMessage.mergeLists((List)recordV753.getField(5), (List)getField(5));
        if (result2 != null) {
            setField(5, 1, result2);
        }
        return this;
    }

    /**
     * value is used as the field index, so setCounter(2) writes 0L into field 2; value itself is
     * never stored.
     */
    public void setCounter(int value) {
        setField(value, 1, 0L);
    }

    public List<Long> getValues() {
        List<Long> containedList = (List)getField(5);
        // A null or empty list in field 5 is replaced by a fresh ArrayList that is stored back
        // into the field, so the returned TrackedList always wraps the list that field 5 holds.
        if (containedList == null || containedList.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            setField(5, 1, arrayList);
            return new TaggedMessage.TrackedList<>(5, arrayList);
        }
        return new TaggedMessage.TrackedList<>(5, containedList);
    }
}
