/*
 * A message type with two slots, both initialised empty in the constructor; mergeFrom overlays
 * another record of the same type onto this one.
 */
package unnamed;

public class BadgeEventRecord extends TaggedMessage {
    public BadgeEventRecord() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // Any other message type fails this cast; a slot is written only when coalesce yields a
        // non-null value.
        BadgeEventRecord other = (BadgeEventRecord) message;
        SlotValue slotValue = TaggedMessage.coalesce(other.getField(0), getField(0));
        if (slotValue != null) {
            setField(0, 1, slotValue);
        }
        BadgeEventType badgeEventType = TaggedMessage.coalesce(other.getField(1), getField(1));
        if (badgeEventType != null) {
            setField(1, 1, badgeEventType);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -145115399;
    }
}
