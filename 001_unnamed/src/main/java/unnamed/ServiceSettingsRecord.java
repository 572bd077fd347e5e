/*
 * Tagged message with two fields, a TernaryChoice at index 0 and a nested TaggedMessage at index
 * 1. mergeFrom folds another record in place, one field at a time, through coalesce.
 */
package unnamed;

public class ServiceSettingsRecord extends TaggedMessage {
    public ServiceSettingsRecord() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // This cast throws ClassCastException when other is a different message type.
        ServiceSettingsRecord otherConfig = (ServiceSettingsRecord) other;
        TernaryChoice mergedSearchConfig = TaggedMessage.coalesce(otherConfig.getField(0), getField(0));
        if (mergedSearchConfig != null) {
            setField(0, 1, mergedSearchConfig);
        }
        TaggedMessage mergedServiceSettings = TaggedMessage.coalesce(otherConfig.getField(1), getField(1));
        // As with field 0, a null result leaves field 1 unchanged.
        if (mergedServiceSettings != null) {
            setField(1, 1, mergedServiceSettings);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1091907389;
    }
}
