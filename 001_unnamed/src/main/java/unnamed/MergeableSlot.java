/*
 * Message with a single field 0. Merging coalesces the other slot's field 0 with this one's,
 * stores the result back only when it is non-null, and returns this.
 */
package unnamed;

public class MergeableSlot extends TaggedMessage {

  public MergeableSlot() {
    super(753, -1);
    setFieldWithInfo(0, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage other) {
    // Combine the other slot's field 0 with this one's
    final FieldValue merged0 =
        coalesce(((MergeableSlot) other).getField(0),
            getField(0));
    if (merged0 != null) {
      setField(0, 1, merged0);
    }
    return this;
  }

  @Override
  public int typeId() {
    return -1867053268;
  }
}
