/*
 * Integer-backed enum values for a tagged message, with eight shared instances for 0 through 7 and
 * named aliases for them.
 */
package unnamed;

public final class ErrorCode implements TaggedMessage.EnumValue
{
  public static final ErrorCode VALUE_0 = new ErrorCode(0);
  public static final ErrorCode VALUE_1 = new ErrorCode(1);
  public static final ErrorCode VALUE_2 = new ErrorCode(2);
  public static final ErrorCode VALUE_3 = new ErrorCode(3);
  public static final ErrorCode VALUE_4 = new ErrorCode(4);
  public static final ErrorCode VALUE_5 = new ErrorCode(5);
  public static final ErrorCode VALUE_6 = new ErrorCode(6);
  public static final ErrorCode VALUE_7 = new ErrorCode(7);
  /** The channel a push notification came through. */
  public static final ErrorCode DEFAULT = VALUE_0;
  public static final ErrorCode NATIVE_PUSH = VALUE_1;
  public static final ErrorCode APPBOY = VALUE_2;
  public static final ErrorCode FIREBASE = VALUE_3;
  public static final ErrorCode NEWS_FEED = VALUE_4;
  /**
   * NEWSFEED is the same object as NEWS_FEED, so both are VALUE_4 by reference.
   */
  public static final ErrorCode NEWSFEED = NEWS_FEED;
  public static final ErrorCode DISCOVER = VALUE_5;
  public static final ErrorCode NEWS = VALUE_6;
  public static final ErrorCode OTHER = VALUE_7;

  public final int value;

  /**
   * Returns the shared instance for 0 to 7, so results compare with ==. For example, fromInt(3)
   * gives VALUE_3, the same object as FIREBASE. Any other value throws IllegalArgumentException.
   */
  @NonNullAnnotation
  public static final ErrorCode fromInt(int value)
  {
    switch(value)
    {
    case 0:
      return VALUE_0;
    case 1:
      return VALUE_1;
    case 2:
      return VALUE_2;
    case 3:
      return VALUE_3;
    case 4:
      return VALUE_4;
    case 5:
      return VALUE_5;
    case 6:
      return VALUE_6;
    case 7:
      return VALUE_7;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * The constructor is public, so an instance made here is a separate object from the shared
   * constant with the same value.
   */
  public ErrorCode(int value)
  {
    this.value = value;
  }

  @Override
  public int getValue()
  {
    return value;
  }
}
