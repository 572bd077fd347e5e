/*
 * Message with two long fields that merges by addition: mergeFrom sums each of the other message's
 * fields with this one's and stores the total here.
 */
package unnamed;

public class CounterMerge extends TaggedMessage {
    public CounterMerge() {
        super(753, -1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // Throws ClassCastException for any other TaggedMessage type.
        CounterMerge other = (CounterMerge) message;
        Long field0 = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
        // A null sum leaves the field untouched.
        if (field0 != null) {
            setField(0, 1, field0);
        }
        Long field1 = TaggedMessage.addLongs((Long) other.getField(1), (Long) getField(1));
        if (field1 != null) {
            setField(1, 1, field1);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -895802271;
    }
}
