/*
 * Three-field type 753 record whose merge folds another record into this one. Fields 0 and 2 go
 * through coalesce and field 1 through mergeMessage, with the argument's value passed first and
 * only non-null results written back.
 */
package unnamed;

public class ChangeRecordV753b extends TaggedMessage {
    public ChangeRecordV753b() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public int typeId() {
        return -1678785472;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage taggedMessage) {
        // Passing another message type makes this cast throw ClassCastException.
        ChangeRecordV753b recordV753b = (ChangeRecordV753b) taggedMessage;
        StorageWarningSource first = (StorageWarningSource) TaggedMessage.coalesce(recordV753b.getField(0), getField(0));
        if (first != null) {
            setField(0, 1, first);
        }
        CounterRecord counter = (CounterRecord) TaggedMessage.mergeMessage((TaggedMessage) recordV753b.getField(1), (TaggedMessage) getField(1));
        if (counter != null) {
            setField(1, 1, counter);
        }
        Object details = TaggedMessage.coalesce(recordV753b.getField(2), getField(2));
        if (details != null) {
            setField(2, 1, details);
        }
        return this;
    }
}
