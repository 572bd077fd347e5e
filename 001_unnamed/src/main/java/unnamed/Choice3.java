package unnamed;

import androidx.annotation.NonNull;

/**
 * fromInt maps 0 to 2 onto shared constants and throws for anything else. The public constructor
 * allows other instances, so compare by value, not identity.
 */
public final class Choice3 implements TaggedMessage.EnumValue {
  public static final Choice3 ZERO = new Choice3(0);

  public static final Choice3 ONE = new Choice3(1);

  public static final Choice3 TWO = new Choice3(2);

  public final int value;

  public Choice3(int value) {
    this.value = value;
  }

  @NonNull
  public static final Choice3 fromInt(int value) {
    switch (value) {
      case 0: {
        return ZERO;
      }
      case 1: {
        return ONE;
      }
      case 2: {
        return TWO;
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
