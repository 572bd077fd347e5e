/*
 * A TaggedMessage subtype with two fields, slot 0 holding a PositionInfo and slot 1 a String, both
 * registered in the constructor; mergeFrom folds another record's values into this one and returns
 * this.
 */
package unnamed;

public class LocalVarRecord extends TaggedMessage {
    public LocalVarRecord() {
        super(0x2f1, 0x1);
        setFieldWithInfo(0x0, 0x0, true, null);
        setFieldWithInfo(0x1, 0x0, true, null);
    }
    
    @Override
    public TaggedMessage mergeFrom(final TaggedMessage message) {
        // The cast throws ClassCastException when message is some other TaggedMessage subtype.
        final LocalVarRecord other = (LocalVarRecord) message;
        final PositionInfo fieldValue = other.<PositionInfo>getField(0x0);
        final PositionInfo currentValue = this.<PositionInfo>getField(0x0);
        final PositionInfo mergedValue = TaggedMessage.<PositionInfo>coalesce(fieldValue, currentValue);
        // A null result from coalesce leaves the field unchanged instead of clearing it.
        if (mergedValue != null) {
            setField(0x0, 0x1, mergedValue);
        }
        final String fieldValue2 = other.<String>getField(0x1);
        final String currentValue2 = this.<String>getField(0x1);
        final String mergedValue2 = TaggedMessage.<String>coalesce(fieldValue2, currentValue2);
        if (mergedValue2 != null) {
            setField(0x1, 0x1, mergedValue2);
        }
        return this;
    }
    
    @Override
    public int typeId() {
        return 0x43b4cc5e;
    }
}
