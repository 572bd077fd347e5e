/*
 * A tagged message with nine long fields at ids 0 to 8, all registered empty at construction.
 * mergeFrom combines each of the other record's fields with this record's through addLongs and
 * writes back only non-null results. It returns this record. typeId gives one fixed identifier.
 */
package unnamed;

/**
 * Container for nine long fields.
 */
public class LongFieldRecord extends TaggedMessage {

  public LongFieldRecord() {
    super(753, 1);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
    setFieldWithInfo(2, 0, false, null);
    setFieldWithInfo(3, 0, false, null);
    setFieldWithInfo(4, 0, false, null);
    setFieldWithInfo(5, 0, false, null);
    setFieldWithInfo(6, 0, false, null);
    setFieldWithInfo(7, 0, false, null);
    setFieldWithInfo(8, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage other) {
    // Throws ClassCastException if other is a different message type.
    LongFieldRecord otherRecord = (LongFieldRecord) other;
    // The other record's value is passed first; when addLongs returns null, this field keeps its
    // current value.
    Long sum0 = addLongs((Long) otherRecord.getField(0), (Long) getField(0));
    if (sum0 != null) {
      setField(0, 1, sum0);
    }
    Long sum1 = addLongs((Long) otherRecord.getField(1), (Long) getField(1));
    if (sum1 != null) {
      setField(1, 1, sum1);
    }
    Long sum2 = addLongs((Long) otherRecord.getField(2), (Long) getField(2));
    if (sum2 != null) {
      setField(2, 1, sum2);
    }
    Long sum3 = addLongs((Long) otherRecord.getField(3), (Long) getField(3));
    if (sum3 != null) {
      setField(3, 1, sum3);
    }
    Long sum4 = addLongs((Long) otherRecord.getField(4), (Long) getField(4));
    if (sum4 != null) {
      setField(4, 1, sum4);
    }
    Long sum5 = addLongs((Long) otherRecord.getField(5), (Long) getField(5));
    if (sum5 != null) {
      setField(5, 1, sum5);
    }
    Long sum6 = addLongs((Long) otherRecord.getField(6), (Long) getField(6));
    if (sum6 != null) {
      setField(6, 1, sum6);
    }
    Long sum7 = addLongs((Long) otherRecord.getField(7), (Long) getField(7));
    if (sum7 != null) {
      setField(7, 1, sum7);
    }
    Long sum8 = addLongs((Long) otherRecord.getField(8), (Long) getField(8));
    if (sum8 != null) {
      setField(8, 1, sum8);
    }
    // Returns this record, so merges can be chained; other is only read.
    return this;
  }

  @Override
  public int typeId() {
    // The same constant for every instance.
    return 1928456729;
  }

  /**
   * Resets the field by storing 0L, not null, so later merges see a present value.
   */
  public void clearField(int id) {
    setField(id, 1, 0L);
  }
}
