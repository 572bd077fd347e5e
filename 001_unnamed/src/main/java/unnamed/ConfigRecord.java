/*
 * Holds two configuration fields in a TaggedMessage and merges a newer record into this one.
 */
package unnamed;

public class ConfigRecord extends TaggedMessage {
    @Override
    public int typeId() {
        return CONFIG_RECORD;
    }

    /**
     * Field ids 0 and 1 are registered here before merging can address them.
     */
    public ConfigRecord() {
        super(TYPE_ID, -1);
        setFieldWithInfo(BROWSING_DATA, 0, false, null);
        setFieldWithInfo(BROWSING_ENABLED, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        ConfigRecord newData = (ConfigRecord) other;
        Object browsingData = coalesce(newData.getField(BROWSING_DATA), getField(BROWSING_DATA));
        if (browsingData != null) {
            setField(BROWSING_DATA, 1, browsingData);
        }
        Boolean browsingEnabled = coalesce(newData.getField(BROWSING_ENABLED), getField(BROWSING_ENABLED));
        if (browsingEnabled != null) {
            setField(BROWSING_ENABLED, 1, browsingEnabled);
        }
        return this;
    }

    public static final int CONFIG_RECORD = 1899346241;
    public static final int TYPE_ID = 753;
    public static final int BROWSING_DATA = 0;
    public static final int BROWSING_ENABLED = 1;
}
