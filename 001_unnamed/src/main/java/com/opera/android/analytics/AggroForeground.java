/*
 * Builds a TaggedMessage with five fields; mergeFrom treats fields 0 and 4 as Long, field 1 as
 * Boolean and fields 2 and 3 as String. The constructor registers all five before any setter runs,
 * and typeId reports the fixed TYPE_ID.
 */
package com.opera.android.analytics;

import unnamed.TaggedMessage;

public class AggroForeground extends TaggedMessage {
  private static final int TYPE_ID = 748888551;

  public AggroForeground() {
    super(753, -1);
    setFieldWithInfo(0, 0, false, null);
    setFieldWithInfo(1, 0, false, null);
    setFieldWithInfo(2, 0, false, null);
    setFieldWithInfo(3, 0, false, null);
    setFieldWithInfo(4, 0, false, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage message) {
    // Passing any other message class fails this cast with ClassCastException. For each field the
    // incoming message's value goes first to addLongs or coalesce, and the result is stored only
    // when non-null, so a field null on both sides stays unset.
    AggroForeground other = (AggroForeground)message;
    Long merged0 = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
    if (merged0 != null) {
      setField(0,1,merged0);
    }

    Boolean merged1 = TaggedMessage.coalesce(other.getField(1),getField(1));
    if (merged1 != null) {
      setField(1,1,merged1);
    }

    String merged2 = TaggedMessage.coalesce(other.getField(2),getField(2));
    if (merged2 != null) {
      setField(2,1,merged2);
    }

    String merged3 = TaggedMessage.coalesce(other.getField(3),getField(3));
    if (merged3 != null) {
      setField(3,1,merged3);
    }

    Long merged4 = TaggedMessage.addLongs((Long) other.getField(4), (Long) getField(4));
    if (merged4 != null) {
      setField(4,1,merged4);
    }

    return this;
  }

  public void setLong(int key, long value) {
    setLong(key,1,value);
  }

  public void setString(int key, String value) {
    int strategy;
    switch (key) {
      default: {
        setField(key,1,value);
        break;
      }
      // Only keys 2 and 3 pass strategy 0 for a null value; e.g. setString(2, null) calls
      // setField(2, 0, null) while setString(1, null) calls setField(1, 1, null).
      case 2: {
        if (value == null) {
          strategy = 0;
        } else {
          strategy = 1;
        }

        setField(key,strategy,value);
        break;
      }
      case 3: {
        if (value == null) {
          strategy = 0;
        } else {
          strategy = 1;
        }

        setField(key,strategy,value);
        break;
      }
    }
  }

  public void setBoolean(int key, boolean value) {
    setField(key,1,value);
  }

  @Override
  public int typeId() {
    return TYPE_ID;
  }

  public String getString(int key) {
    return (String)getField(key);
  }
}
