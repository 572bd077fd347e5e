/*
 * A TaggedMessage of four Long fields, numbered 0 to 3, with its own TYPE_ID; mergeFrom folds
 * another instance into this one field by field.
 */
package com.opera.android.analytics;

import unnamed.TaggedMessage;

public class AggroStartupDuration extends TaggedMessage {
  private static final int TYPE_ID = -1713805435;

  public AggroStartupDuration() {
    super(753, -1);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
    setFieldWithInfo(2, 0, false, null);
    setFieldWithInfo(3, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage message) {
    // Each field passes the incoming value first to addLongs and keeps the result only if
    // non-null; any other message class fails the cast with ClassCastException.
    AggroStartupDuration other = (AggroStartupDuration)message;
    Long merged0 = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
    if (merged0 != null) {
      setField(0,1,merged0);
    }

    Long merged1 = TaggedMessage.addLongs((Long) other.getField(1), (Long) getField(1));
    if (merged1 != null) {
      setField(1,1,merged1);
    }

    Long merged2 = TaggedMessage.addLongs((Long) other.getField(2), (Long) getField(2));
    if (merged2 != null) {
      setField(2,1,merged2);
    }

    Long merged3 = TaggedMessage.addLongs((Long) other.getField(3), (Long) getField(3));
    if (merged3 != null) {
      setField(3,1,merged3);
    }

    return this;
  }

  public void setLong(int key, long value) {
    // Every key goes through the same three-argument setLong with strategy 1.
    setLong(key,1,value);
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }
}
