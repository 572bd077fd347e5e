package com.opera.android.analytics;

import unnamed.TaggedMessage;

public class AggroStartupDuration extends TaggedMessage {
  private static final int TYPE_ID = -1713805435;

  /**
   * Same base arguments as the other Aggro messages; all four fields are registered before use.
   */
  public AggroStartupDuration() {
    super(753, -1);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
    setFieldWithInfo(2, 0, false, null);
    setFieldWithInfo(3, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage message) {
    AggroStartupDuration other = (AggroStartupDuration)message;
    Long v0 = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
    if (v0 != null) {
      setField(0,1,v0);
    }

    Long v1 = TaggedMessage.addLongs((Long) other.getField(1), (Long) getField(1));
    if (v1 != null) {
      setField(1,1,v1);
    }

    Long v2 = TaggedMessage.addLongs((Long) other.getField(2), (Long) getField(2));
    if (v2 != null) {
      setField(2,1,v2);
    }

    Long v3 = TaggedMessage.addLongs((Long) other.getField(3), (Long) getField(3));
    if (v3 != null) {
      setField(3,1,v3);
    }

    return this;
  }

  public void setLong(int key, long value) {
    setLong(key,1,value);
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }
}
