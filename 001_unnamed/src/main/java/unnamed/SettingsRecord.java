/*
 * TaggedMessage with one field at index 0. mergeFrom requires a SettingsRecord argument, coalesces
 * its field 0 with this record's own, and stores a non-null result under tag 1.
 */
package unnamed;

public class SettingsRecord extends TaggedMessage {

    public SettingsRecord() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage clip) {
        TaggedMessage accountBinding = TaggedMessage.coalesce(((SettingsRecord)clip).<TaggedMessage>getField(0), getField(0));
        if (accountBinding != null) {
            setField(0, 1, accountBinding);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1606047870;
    }
}
