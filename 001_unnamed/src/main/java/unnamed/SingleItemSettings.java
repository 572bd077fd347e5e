/*
 * Tagged message with one field; mergeFrom coalesces the other message's value with this one's,
 * stores it only when non-null and returns this.
 */
package unnamed;

public class SingleItemSettings
extends TaggedMessage {
    public SingleItemSettings() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        Object value = TaggedMessage.coalesce(((SingleItemSettings)other).getField(0), this.getField(0));
        if (value != null) {
            this.setField(0, 1, value);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1015809746;
    }
}
