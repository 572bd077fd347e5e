/*
 * Integer-backed value with three shared constants for 0, 1 and 2, used as a TaggedMessage enum
 * value.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TernaryChoice implements TaggedMessage.EnumValue {
  public static final TernaryChoice ZERO = new TernaryChoice(0);

  public static final TernaryChoice ONE = new TernaryChoice(1);

  public static final TernaryChoice TWO = new TernaryChoice(2);

  public final int value;

  public TernaryChoice(int value) {
    this.value = value;
  }

  @NonNull
  public static final TernaryChoice fromInt(int value) {
    // Maps 0, 1 and 2 to their constants, e.g. 2 gives TWO; 3 or any negative value throws
    // IllegalArgumentException.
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
