/*
 * TaggedMessage with three fields: 0 and 1 start at 0L with flag -1, and 2 starts null with flag
 * 0. setLongValue writes longs, beforeSerialize checks that fields 0 and 1 are set, and mergeFrom
 * adds another record's values into this one field by field.
 */
package unnamed;

public class FieldSetRecord extends TaggedMessage {
    public FieldSetRecord() {
        super(753, -1);
        setFieldWithInfo(0, -1, false, 0L);
        setFieldWithInfo(1, -1, false, 0L);
        setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public int typeId() {
        return -1838996203;
    }

    /**
     * Fields 0 and 1 pass -1 as the second argument and every other index passes 1, the same flags
     * that mergeFrom uses when it writes back.
     */
    public void setLongValue(int i, long j) {
        switch (i) {
            case 0:
                setLong(0, -1, j);
                return;
            case 1:
                setLong(1, -1, j);
                return;
            default:
                setLong(i, 1, j);
                return;
        }
    }

    @Override
    public void beforeSerialize() {
        checkFieldSet(0);
        checkFieldSet(1);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage msg) {
        // The cast throws ClassCastException for any other TaggedMessage type. A field is
        // overwritten only when addLongs returns non-null, so a null sum leaves the current value
        // in place.
        FieldSetRecord rhs = (FieldSetRecord) msg;
        Long res0 = addLongs((Long) rhs.getField(0), (Long) getField(0));
        if (res0 != null) {
            setField(0, -1, res0);
        }
        Long res1 = addLongs((Long) rhs.getField(1), (Long) getField(1));
        if (res1 != null) {
            setField(1, -1, res1);
        }
        Long res2 = addLongs((Long) rhs.getField(2), (Long) getField(2));
        if (res2 == null) {
            return this;
        }
        setField(2, 1, res2);
        return this;
    }
}
