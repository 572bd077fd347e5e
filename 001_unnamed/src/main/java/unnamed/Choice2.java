package unnamed;

import androidx.annotation.NonNull;

/**
 * fromInt accepts only 0 and 1 and throws otherwise. The public constructor allows other
 * instances, so compare by value.
 */
public final class Choice2 implements TaggedMessage.EnumValue {
  public static final Choice2 ZERO = new Choice2(0);

  public static final Choice2 ONE = new Choice2(1);

  public final int value;

  public Choice2(int value) {
    this.value = value;
  }

  @NonNull
  public static final Choice2 fromInt(int value) {
    switch (value) {
      case 0: {
        return ZERO;
      }
      case 1: {
        return ONE;
      }
      default: {
        throw new IllegalArgumentException();
      }
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
