/*
 * Holds one counter field in a TaggedMessage and merges a newer record into this one.
 */
package unnamed;

public class SingleValueRecord extends TaggedMessage {
    @Override
    public int typeId() {
        return COUNTER_RECORD2;
    }

    public SingleValueRecord() {
        super(TYPE_ID, -1);
        setFieldWithInfo(COOKIE_COUNTER_RECORD2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        SingleValueRecord newData = (SingleValueRecord) other;
        Object ValueField = coalesce(newData.getField(COOKIE_COUNTER_RECORD2), getField(COOKIE_COUNTER_RECORD2));
        if (ValueField != null) {
            setField(COOKIE_COUNTER_RECORD2, 1, ValueField);
        }
        return this;
    }

    public static final int COUNTER_RECORD2 = 358107635;
    public static final int TYPE_ID = 753;
    public static final int COOKIE_COUNTER_RECORD2 = 0;
}
