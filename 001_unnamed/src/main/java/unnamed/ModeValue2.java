package unnamed;

/**
 * Only the seven shared instances come from fromInt.
 */
public final class ModeValue2 implements TaggedMessage.EnumValue {

  public static final ModeValue2 ZERO = new ModeValue2(0);
  public static final ModeValue2 ONE = new ModeValue2(1);
  public static final ModeValue2 TWO = new ModeValue2(2);
  public static final ModeValue2 THREE = new ModeValue2(3);
  public static final ModeValue2 FOUR = new ModeValue2(4);
  public static final ModeValue2 FIVE = new ModeValue2(5);
  public static final ModeValue2 SIX = new ModeValue2(6);
  /** The kind of push notification a stats event is about, in the order of the notification types. */
  public static final ModeValue2 PUSH = ZERO;
  public static final ModeValue2 NEWS_ARTICLE = ONE;
  public static final ModeValue2 NEWS = TWO;
  public static final ModeValue2 RICH_MEDIA = THREE;
  public static final ModeValue2 TEXT_LIST = FOUR;
  public static final ModeValue2 NEWS_BAR = FIVE;
  public static final ModeValue2 CLIP_MESSAGE = SIX;

  public final int value;

  public ModeValue2(int value) {
    this.value = value;
  }

  @NonNullAnnotation
  public static final ModeValue2 fromInt(int value) {
    switch (value) {
      case 0:
        return ZERO;
      case 1:
        return ONE;
      case 2:
        return TWO;
      case 3:
        return THREE;
      case 4:
        return FOUR;
      case 5:
        return FIVE;
      case 6:
        return SIX;
      default:
        // Codes outside 0..6 are rejected.
        throw new IllegalArgumentException();
    }
  }

  @Override
  public int getValue() {
    return value;
  }

}
