/*
 * Holds a nine-field tagged message and merges another instance into it field by field. Most
 * fields go through TaggedMessage.coalesce with the other message's value passed first. Fields 2
 * and 6 go through addLongs and addIntegers, and field 4 goes through mergeMessage. Each non-null
 * result is written back with setField and tag 1.
 */
package unnamed;

public class ComponentState extends TaggedMessage {
    public ComponentState() {
        super(753, -1);
        // Registers fields 0 to 8 with identical arguments; mergeFrom reads and writes exactly
        // these indices.
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, 0, false, null);
        setFieldWithInfo(6, 0, false, null);
        setFieldWithInfo(7, 0, false, null);
        setFieldWithInfo(8, 0, false, null);
    }

    @Override // unnamed.TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException if other is not a ComponentState, so only the same message
        // type can be merged in.
        ComponentState otherStruct = (ComponentState) other;
        String text = (String) TaggedMessage.coalesce(otherStruct.getField(0), getField(0));
        if (text != null) {
            setField(0, 1, text);
        }
        Boolean flag = (Boolean) TaggedMessage.coalesce(otherStruct.getField(1), getField(1));
        if (flag != null) {
            setField(1, 1, flag);
        }
        // The numeric fields are combined from both messages' values by addLongs and addIntegers
        // instead of coalesce; a null result leaves the field as it was.
        Long longValue = TaggedMessage.addLongs((Long) otherStruct.getField(2), (Long) getField(2));
        if (longValue != null) {
            setField(2, 1, longValue);
        }
        NameTag nameTag = (NameTag) TaggedMessage.coalesce(otherStruct.getField(3), getField(3));
        if (nameTag != null) {
            setField(3, 1, nameTag);
        }
        FlagSet flagSet = (FlagSet) TaggedMessage.mergeMessage((TaggedMessage) otherStruct.getField(4), (TaggedMessage) getField(4));
        if (flagSet != null) {
            setField(4, 1, flagSet);
        }
        ValueTag valueTag = (ValueTag) TaggedMessage.coalesce(otherStruct.getField(5), getField(5));
        if (valueTag != null) {
            setField(5, 1, valueTag);
        }
        Integer intValue = TaggedMessage.addIntegers((Integer) otherStruct.getField(6), (Integer) getField(6));
        if (intValue != null) {
            setField(6, 1, intValue);
        }
        ToggleValue toggleValue = (ToggleValue) TaggedMessage.coalesce(otherStruct.getField(7), getField(7));
        if (toggleValue != null) {
            setField(7, 1, toggleValue);
        }
        ListTag listTag = (ListTag) TaggedMessage.coalesce(otherStruct.getField(8), getField(8));
        if (listTag != null) {
            setField(8, 1, listTag);
            return this;
        }
        return this;
    }

    @Override // unnamed.TaggedMessage
    public int typeId() {
        return -1427596274;
    }
}
