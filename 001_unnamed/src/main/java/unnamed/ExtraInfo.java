/*
 * Tagged message with seven fields, indices 0 to 6, holding longs, strings, a string list and a
 * boolean. mergeFrom folds another ExtraInfo into this one field by field, setString stores a
 * string with a presence marker, and getStringList gives a read-only view of field 2.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ExtraInfo extends TaggedMessage {
    public ExtraInfo() {
        super(753, 1);
        // All seven fields are registered with the same arguments and a null value before any
        // merge or set.
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);
        setFieldWithInfo(4, 0, true, null);
        setFieldWithInfo(5, 0, true, null);
        setFieldWithInfo(6, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // This cast throws ClassCastException when other is not an ExtraInfo.
        ExtraInfo extra = (ExtraInfo) other;
        // For each field, selectLatest chooses between the other message's value and this one's. A
        // non-null choice is stored with marker 1, and a null choice leaves the field untouched.
        Long mergedField1 = TaggedMessage.selectLatest(extra.getField(0), getField(0));
        if (mergedField1 != null) {
            setField(0, 1, mergedField1);
        }
        String mergedField2 = TaggedMessage.selectLatest(extra.getField(1), getField(1));
        if (mergedField2 != null) {
            setField(1, 1, mergedField2);
        }
        List<String> mergedField3 = TaggedMessage.selectLatest(extra.getField(2), getField(2));
        if (mergedField3 != null) {
            setField(2, 1, mergedField3);
        }
        Boolean mergedField4 = TaggedMessage.selectLatest(extra.getField(3), getField(3));
        if (mergedField4 != null) {
            setField(3, 1, mergedField4);
        }
        Long mergedField5 = TaggedMessage.selectLatest(extra.getField(4), getField(4));
        if (mergedField5 != null) {
            setField(4, 1, mergedField5);
        }
        Long mergedField6 = TaggedMessage.selectLatest(extra.getField(5), getField(5));
        if (mergedField6 != null) {
            setField(5, 1, mergedField6);
        }
        String mergedField7 = TaggedMessage.selectLatest(extra.getField(6), getField(6));
        if (mergedField7 != null) {
            setField(6, 1, mergedField7);
        }
        // Returns the receiver, so merging changes this message rather than building a new one.
        return this;
    }

    public void setString(int fieldIndex, String value) {
        boolean hasValue = false;
        // Fields 1 and 6 get marker 1 only for a non-null value and 0 for null, while any other
        // index always gets 1. For example, setString(6, null) stores null with 0, but
        // setString(0, null) stores null with 1.
        switch (fieldIndex) {
            case 1:
                if (value != null) {
                    hasValue = true;
                }
                setField(fieldIndex, hasValue ? 1 : 0, value);
                return;
            case 6:
                if (value != null) {
                    hasValue = true;
                }
                setField(fieldIndex, hasValue ? 1 : 0, value);
                return;
            default:
                setField(fieldIndex, 1, value);
                return;
        }
    }

    @Override
    public int typeId() {
        return 1492786876;
    }

    public List<String> getStringList() {
        // Yields null when field 2 holds nothing. Otherwise it returns an unmodifiable view, so
        // callers cannot change the stored list through it.
        List<String> list = (List) getField(2);
        if (list != null) {
            return Collections.unmodifiableList(list);
        }
        return null;
    }
}
