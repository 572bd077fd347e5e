/*
 * Builds a TaggedMessage with four fields, each declared in the constructor with the same field
 * info. mergeFrom sets each field from coalesce of the other record's value and its own, and
 * returns this so merges can be chained. typeId returns the fixed record id.
 */
package unnamed;

public class ConfigMergeRecord extends TaggedMessage {
  static final int CONFIG_MERGE_RECORD_ID = 1174664297;

  public ConfigMergeRecord() {
    super(753, 1);
    setFieldWithInfo(0, 0, true, null);
    setFieldWithInfo(1, 0, true, null);
    setFieldWithInfo(2, 0, true, null);
    setFieldWithInfo(3, 0, true, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage other) {
    // Throws ClassCastException when other is not a ConfigMergeRecord.
    TaggedMessage record = (ConfigMergeRecord) other;
    // Each of the four fields takes the merged value when one is produced.
    String merged0 = TaggedMessage.coalesce(record.getField(0), getField(0));
    // When coalesce yields null, the field keeps its current value.
    if (merged0 != null) {
      setField(0, 1, merged0);
    }
    String merged1 = TaggedMessage.coalesce(record.getField(1), getField(1));
    if (merged1 != null) {
      setField(1, 1, merged1);
    }
    String merged2 = TaggedMessage.coalesce(record.getField(2), getField(2));
    if (merged2 != null) {
      setField(2, 1, merged2);
    }
    String merged3 = TaggedMessage.coalesce(record.getField(3), getField(3));
    if (merged3 != null) {
      setField(3, 1, merged3);
    }
    return this;
  }

  @Override
  public int typeId() {
    return CONFIG_MERGE_RECORD_ID;
  }
}
