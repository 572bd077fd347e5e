/*
 * A TaggedMessage with three fields: a string, a list of longs, and a long.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ListRecord extends TaggedMessage {
  private static final int TYPE_ID = -871521910;

  public ListRecord() {
    super(753, 0xffffffff);
    setFieldWithInfo(0, 0, true, null);
    setFieldWithInfo(1, 0, true, null);
    setFieldWithInfo(2, 0, true, null);
  }

  /**
   * Merging takes the other message's string when it has one, joins the two long lists with
   * mergeLists, and sums the longs with addLongs. A field whose combined value is null is left
   * unchanged.
   */
  @Override
  public TaggedMessage mergeFrom(TaggedMessage other_) {
    ListRecord other = (ListRecord) other_;
    String val = TaggedMessage.coalesce(other.<String>getField(0), this.<String>getField(0));
    if (val != null) {
      setField(0, 1, val);
    }
    List<Long> val1 = TaggedMessage.mergeLists(other.<List<Long>>getField(1), this.<List<Long>>getField(1));
    if (val1 != null) {
      setField(1, 1, val1);
    }
    Long val2 = TaggedMessage.addLongs(other.<Long>getField(2), this.<Long>getField(2));
    if (val2 != null) {
      setField(2, 1, val2);
    }
    return this;
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }

  public List<Long> getLongList() {
    List<Long> list = getField(1);
    // The result is a read-only view, so callers can't change the stored list through it.
    return list != null ? Collections.unmodifiableList(list) : null;
  }
}
