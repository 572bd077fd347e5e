package unnamed;

/**
 * Stats record of the first or last headers of a page load: field 0 the time since the load
 * started, field 1 the kilobytes in total and field 2 the kilobytes processed.
 */
public class ColorRef extends TaggedMessage {
  private static final int TYPE_ID = 753;

  public ColorRef() {
    super(753, -1);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
    setFieldWithInfo(2, 0, false, null);
  }

  public void set(int key, int tag, long value) {
    setLong(key, tag, value);
  }

  public void setValue(ColorRef other) {
    mergeFrom(other);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage message) {
    for (int i = 0; i < 3; i++) {
      Long value = TaggedMessage.coalesce(message.getField(i), getField(i));
      if (value != null) {
        setField(i, 1, value);
      }
    }
    return this;
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }
}
