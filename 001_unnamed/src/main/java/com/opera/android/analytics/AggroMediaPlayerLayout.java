/*
 * Integer-backed enum value for TaggedMessage with four shared constants holding 0 to 3; fromInt
 * turns a stored int back into one of them.
 */
package com.opera.android.analytics;

import unnamed.NonNullAnnotation;
import unnamed.TaggedMessage;

public final class AggroMediaPlayerLayout implements TaggedMessage.EnumValue  {
  public static final AggroMediaPlayerLayout FIRST = new AggroMediaPlayerLayout(0);
  public static final AggroMediaPlayerLayout SECOND = new AggroMediaPlayerLayout(1);
  public static final AggroMediaPlayerLayout THIRD = new AggroMediaPlayerLayout(2);
  public static final AggroMediaPlayerLayout FOURTH = new AggroMediaPlayerLayout(3);

  public final int value;

  public AggroMediaPlayerLayout(int value) {
    this.value = value;
  }

  @NonNullAnnotation
  public static final AggroMediaPlayerLayout fromInt(int val) {
    // Returns the shared constant, so fromInt(2) gives THIRD by identity; any value outside 0 to
    // 3, such as 4 or -1, throws IllegalArgumentException.
    switch (val) {
      default: {
        throw new IllegalArgumentException();
      }
      case 0: {
        return FIRST;
      }
      case 1: {
        return SECOND;
      }
      case 2: {
        return THIRD;
      }
      case 3: {
        return FOURTH;
      }
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
