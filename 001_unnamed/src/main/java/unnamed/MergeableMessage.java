/*
 * Defines a tagged message type whose merge coalesces the other message's field 0 with its own
 * and, when the result is non-null, stores it back, returning this.
 */
package unnamed;

public class MergeableMessage extends TaggedMessage {
    public MergeableMessage() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public int typeId() {
        return 2138315204;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        MergeableMessage message = (MergeableMessage) other;
        FieldValue value = TaggedMessage.coalesce(message.getField(0), getField(0));
        if (value != null) {
            setField(0, 1, value);
        }
        return this;
    }
}
