package com.opera.android.analytics;

import unnamed.TaggedMessage;

public class AggroForeground extends TaggedMessage {
  private static final int TYPE_ID = 748888551;

  /**
   * All five fields are registered before any setter runs, so a field number from 0 to 4 is always
   * known to the base message.
   */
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
    AggroForeground other = (AggroForeground)message;
    Long v0 = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
    if (v0 != null) {
      setField(0,1,v0);
    }

    Boolean v1 = TaggedMessage.coalesce(other.getField(1),getField(1));
    if (v1 != null) {
      setField(1,1,v1);
    }

    String v2 = TaggedMessage.coalesce(other.getField(2),getField(2));
    if (v2 != null) {
      setField(2,1,v2);
    }

    String v3 = TaggedMessage.coalesce(other.getField(3),getField(3));
    if (v3 != null) {
      setField(3,1,v3);
    }

    Long v4 = TaggedMessage.addLongs((Long) other.getField(4), (Long) getField(4));
    if (v4 != null) {
      setField(4,1,v4);
    }

    return this;
  }

  public void setLong(int key, long value) {
    setLong(key,1,value);
  }

  /**
   * Fields 2 and 3 take strategy 0 for a null value and 1 otherwise; every other key always uses
   * strategy 1.
   */
  public void setString(int val, String value) {
    int strategy;
    switch (val) {
      default: {
        setField(val,1,value);
        break;
      }
      case 2: {
        if (value == null) {
          strategy = 0;
        } else {
          strategy = 1;
        }

        setField(val,strategy,value);
        break;
      }
      case 3: {
        if (value == null) {
          strategy = 0;
        } else {
          strategy = 1;
        }

        setField(val,strategy,value);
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

  public String getString(int val) {
    return (String)getField(val);
  }
}
