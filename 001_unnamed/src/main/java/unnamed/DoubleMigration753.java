/*
 * A TaggedMessage with tag 753 and two fields, 0 and 1. Merging sets each field to
 * TaggedMessage.coalesce of the other message's value and this one's, and leaves a field unchanged
 * when that result is null.
 */
package unnamed;

public class DoubleMigration753
        extends TaggedMessage {
    public DoubleMigration753() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage paramTaggedMessage) {
        // The cast makes a merge with any other TaggedMessage subclass fail with a
        // ClassCastException.
        TaggedMessage other = (DoubleMigration753) paramTaggedMessage;
        Object first = TaggedMessage.coalesce(other.getField(0), getField(0));
        if (first != null) {
            setField(0, 1, first);
        }
        Object second = TaggedMessage.coalesce(other.getField(1), getField(1));
        if (second != null) {
            setField(1, 1, second);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1752144928;
    }
}
