package unnamed;

/**
 * Container for nine long fields.
 */
public class LongFieldRecord extends TaggedMessage {

  /**
   * Starts all nine fields at zero.
   */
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

  /**
   * Adds each field of other onto this one and stores the sum; a field is left unchanged when
   * addLongs yields null. Example: 3 here plus 4 in other gives 7.
   */
  @Override
  public TaggedMessage mergeFrom(TaggedMessage other) {
    // other must be a LongFieldRecord or the cast throws.
    LongFieldRecord obj = (LongFieldRecord) other;
    Long obj_0 = addLongs((Long) obj.getField(0), (Long) getField(0));
    if (obj_0 != null) {
      setField(0, 1, obj_0);
    }
    Long obj_1 = addLongs((Long) obj.getField(1), (Long) getField(1));
    if (obj_1 != null) {
      setField(1, 1, obj_1);
    }
    Long obj_2 = addLongs((Long) obj.getField(2), (Long) getField(2));
    if (obj_2 != null) {
      setField(2, 1, obj_2);
    }
    Long obj_3 = addLongs((Long) obj.getField(3), (Long) getField(3));
    if (obj_3 != null) {
      setField(3, 1, obj_3);
    }
    Long obj_4 = addLongs((Long) obj.getField(4), (Long) getField(4));
    if (obj_4 != null) {
      setField(4, 1, obj_4);
    }
    Long obj_5 = addLongs((Long) obj.getField(5), (Long) getField(5));
    if (obj_5 != null) {
      setField(5, 1, obj_5);
    }
    Long obj_6 = addLongs((Long) obj.getField(6), (Long) getField(6));
    if (obj_6 != null) {
      setField(6, 1, obj_6);
    }
    Long obj_7 = addLongs((Long) obj.getField(7), (Long) getField(7));
    if (obj_7 != null) {
      setField(7, 1, obj_7);
    }
    Long obj_8 = addLongs((Long) obj.getField(8), (Long) getField(8));
    if (obj_8 != null) {
      setField(8, 1, obj_8);
    }
    return this;
  }

  @Override
  public int typeId() {
    return 1928456729;
  }

  /**
   * Goes through incrementLong with 0L rather than a plain set, so the field's prior value is kept
   * as addLongs would produce.
   */
  public void clearField(int id) {
    incrementLong(id, 1, 0L);
  }
}
