/*
 * Tagged message with five fields: booleans at indices 0 to 2 and strings at 3 and 4. mergeFrom
 * picks each field with selectLatest from the other record and this one, and writes only non-null
 * picks, so a null pick leaves the current value in place.
 */
package unnamed;

public class PreferenceRecord extends TaggedMessage {
    public PreferenceRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);
        setFieldWithInfo(4, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        PreferenceRecord _other = (PreferenceRecord) other;
        Boolean _b = TaggedMessage.selectLatest(_other.getField(0), getField(0));
        if (_b != null) setField(0, 1, _b);
        _b = TaggedMessage.selectLatest(_other.getField(1), getField(1));
        if (_b != null) setField(1, 1, _b);
        _b = TaggedMessage.selectLatest(_other.getField(2), getField(2));
        if (_b != null) setField(2, 1, _b);
        String _s = TaggedMessage.selectLatest(_other.getField(3), getField(3));
        if (_s != null) setField(3, 1, _s);
        _s = TaggedMessage.selectLatest(_other.getField(4), getField(4));
        if (_s != null) setField(4, 1, _s);
        return this;
    }

    public void setString(int field, String value) {
        switch (field) {
            case 3:
            case 4:
                // A null string stores flag 0 and any other value stores 1; indices other than 3
                // and 4 always store flag 1.
                setField(field, value == null ? 0 : 1, value);
                return;
            default:
                setField(field, 1, value);
                return;
        }
    }

    @Override
    public int typeId() {
        return -1388962835;
    }
}
