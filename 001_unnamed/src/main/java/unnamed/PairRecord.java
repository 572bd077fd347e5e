/*
 * A TaggedMessage holding a SyncMode and a long. Merging takes the other message's SyncMode when
 * it has one and adds the longs with addLongs, leaving a field unchanged when its combined value
 * is null.
 */
package unnamed;

public class PairRecord extends TaggedMessage {
  private static final int TYPE_ID = -365487466;

  public PairRecord() {
    super(753, 0xffffffff);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage other_) {
    PairRecord other = (PairRecord) other_;
    SyncMode val = TaggedMessage.coalesce(other.<SyncMode>getField(0), this.<SyncMode>getField(0));
    if (val != null) {
      setField(0, 1, val);
    }
    Long val1 = TaggedMessage.addLongs(other.<Long>getField(1), this.<Long>getField(1));
    if (val1 != null) {
      setField(1, 1, val1);
    }
    return this;
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }
}
