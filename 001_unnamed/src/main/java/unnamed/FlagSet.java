package unnamed;

/**
 * The connection state attached to stats records: 0 connected, 1 first insert, 2 connection name,
 * 3 has IPv4, 4 has IPv6, 5 only local addresses.
 */
public class FlagSet extends TaggedMessage {

    public FlagSet() {
        super(753, -1);
        for (int i = 0; i < 6; i++) {
            setFieldWithInfo(i, 0, false, null);
        }
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        FlagSet that = (FlagSet) other;
        for (int i = 0; i < 6; i++) {
            Object value = TaggedMessage.coalesce(that.getField(i), getField(i));
            if (value != null) {
                setField(i, 1, value);
            }
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1617389473;
    }
}
