/*
 * A TaggedMessage with tag 753 and one field, 0. A merge sets that field to TaggedMessage.coalesce
 * of the other message's value and this one's, or leaves it as is when that is null.
 */
package unnamed;

public class Migration753
        extends TaggedMessage {
    public Migration753() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage paramTaggedMessage) {
        // The cast rejects a message of any other subclass with a ClassCastException.
        paramTaggedMessage = (Migration753) paramTaggedMessage;
        Object merged = TaggedMessage.coalesce(paramTaggedMessage.getField(0), getField(0));
        if (merged != null) {
            setField(0, 1, merged);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1863873529;
    }
}
