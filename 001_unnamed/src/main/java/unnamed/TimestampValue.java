/*
 * Integer-backed value with eight shared constants for 0 through 7, used as a TaggedMessage enum
 * value and read back through getValue.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TimestampValue implements TaggedMessage.EnumValue {
  public static final TimestampValue ZERO = new TimestampValue(0);

  public static final TimestampValue ONE = new TimestampValue(1);

  public static final TimestampValue TWO = new TimestampValue(2);

  public static final TimestampValue THREE = new TimestampValue(3);

  public static final TimestampValue FOUR = new TimestampValue(4);

  public static final TimestampValue FIVE = new TimestampValue(5);

  public static final TimestampValue SIX = new TimestampValue(6);

  public static final TimestampValue SEVEN = new TimestampValue(7);

  public final int value;

  /**
   * The public constructor can create instances apart from the constants, so comparing by getValue
   * holds where comparing by reference may not.
   */
  public TimestampValue(int value) {
    this.value = value;
  }

  @NonNull
  public static final TimestampValue fromInt(int value) {
    // Maps 0 through 7 to the matching shared constant, e.g. 5 gives FIVE; a negative value or
    // anything from 8 up throws IllegalArgumentException.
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
      case 3: {
        return THREE;
      }
      case 4: {
        return FOUR;
      }
      case 5: {
        return FIVE;
      }
      case 6: {
        return SIX;
      }
      case 7: {
        return SEVEN;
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
