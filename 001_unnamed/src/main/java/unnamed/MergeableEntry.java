/*
 * A two-field tagged message, text and MessageSeverity, whose merge folds another entry's fields
 * into this one.
 */
package unnamed;

public class MergeableEntry extends TaggedMessage {
    public MergeableEntry() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        MergeableEntry otherEntry = (MergeableEntry)other;
        // Each field takes the value TaggedMessage.coalesce picks from the other entry and this
        // one; a null result leaves the field unchanged.
        String text = TaggedMessage.coalesce(otherEntry.getField(0), getField(0));
        if (text != null)
            setField(0, 1, text);
        MessageSeverity status = TaggedMessage.coalesce(otherEntry.getField(1), getField(1));
        if (status != null)
            setField(1, 1, status);
        return this;
    }

    @Override
    public int typeId() {
        return 1954051614;
    }
}
