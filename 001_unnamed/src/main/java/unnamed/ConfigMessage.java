/*
 * A TaggedMessage with three fields, each set up empty in the constructor, whose merge combines
 * the incoming message's values with its own, field by field.
 */
package unnamed;

public class ConfigMessage extends TaggedMessage {
    public ConfigMessage() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // The cast throws ClassCastException for any other message type. Each field gets
        // TaggedMessage.coalesce of the incoming and current values, and is written only when that
        // result is non-null.
        TaggedMessage other = (ConfigMessage) message;
        Boolean first = TaggedMessage.coalesce(other.getField(0), this.getField(0));
        if (first != null) {
            this.setField(0, 1, first);
        }

        Boolean second = TaggedMessage.coalesce(other.getField(1), this.getField(1));
        if (second != null) {
            this.setField(1, 1, second);
        }

        Object value = TaggedMessage.coalesce(other.getField(2), this.getField(2));
        if (value != null) {
            this.setField(2, 1, value);
        }

        return this;
    }

    @Override
    public int typeId() {
        return -828203029;
    }
}
