/*
 * Message holding two boolean fields, 0 and 1, that merges another message of the same class into
 * itself field by field.
 */
package unnamed;

public class BooleanPairMessage extends TaggedMessage {
    public BooleanPairMessage() {
        super(753, 1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // The cast throws ClassCastException if other is any other TaggedMessage subclass.
        BooleanPairMessage paired = (BooleanPairMessage) other;
        Boolean value1 = TaggedMessage.selectLatest(paired.getField(0), getField(0));
        // A null result from selectLatest leaves the field as it was.
        if (value1 != null) {
            setField(0, 1, value1);
        }
        Boolean value2 = TaggedMessage.selectLatest(paired.getField(1), getField(1));
        if (value2 != null) {
            setField(1, 1, value2);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1002100037;
    }
}
