/*
 * Integer-backed value with two shared constants for 0 and 1, used as a TaggedMessage enum value.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class BinaryChoice implements TaggedMessage.EnumValue {
  public static final BinaryChoice ZERO = new BinaryChoice(0);

  public static final BinaryChoice ONE = new BinaryChoice(1);

  public final int value;

  public BinaryChoice(int value) {
    this.value = value;
  }

  @NonNull
  public static final BinaryChoice fromInt(int value) {
    // Maps 0 and 1 to their constants; any other int, such as 2 or -1, throws
    // IllegalArgumentException.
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
