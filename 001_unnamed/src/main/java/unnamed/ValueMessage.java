/*
 * Message holding a Severity in field 0 and a Boolean in field 1; merging combines another
 * message's fields into this one per field.
 */
package unnamed;

public class ValueMessage extends TaggedMessage {
    public ValueMessage() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // A message that is not a ValueMessage fails here with ClassCastException.
        ValueMessage that = (ValueMessage) message;

        Severity severity = coalesce(that.getField(0), getField(0));
        // Only a non-null coalesced value is written, so a null result leaves field 0 as it was.
        if (severity != null) {
            setField(0, 1, severity);
        }

        Boolean priority = coalesce(that.getField(1), getField(1));
        if (priority != null) {
            setField(1, 1, priority);
        }
        // Returns this after changing it in place rather than building a new message.
        return this;
    }

    @Override
    public int typeId() {
        return 770694945;
    }
}
