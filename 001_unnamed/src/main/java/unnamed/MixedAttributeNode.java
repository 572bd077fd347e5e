/*
 * A two-field TaggedMessage: field 0 holds a nested message and field 1 holds a Boolean. mergeFrom
 * folds another node's values into this one.
 */
package unnamed;

public class MixedAttributeNode extends TaggedMessage {
    public MixedAttributeNode() {
        super(753, -1);
        // Both fields start unset, with flag 0 and a null value.
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    /**
     * Field 0 is combined with mergeMessage and field 1 with coalesce, each given the other node's
     * value before this node's. A null result leaves that field untouched. An argument that is not
     * a MixedAttributeNode throws ClassCastException. Returns this.
     */
    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        TaggedMessage source = (MixedAttributeNode) other;
        TaggedMessage binding = TaggedMessage.mergeMessage((TaggedMessage) source.getField(0), (TaggedMessage) getField(0));
        if (binding != null) {
            setField(0, 1, binding);
        }
        Boolean bool = TaggedMessage.coalesce(source.getField(1), getField(1));
        if (bool != null) {
            setField(1, 1, bool);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 2028907774;
    }
}
