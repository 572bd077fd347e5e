package unnamed;

/**
 * Only the seven shared instances come from fromInt.
 */
public final class PushNotificationType implements TaggedMessage.EnumValue {

  public static final PushNotificationType ZERO = new PushNotificationType(0);
  public static final PushNotificationType ONE = new PushNotificationType(1);
  public static final PushNotificationType TWO = new PushNotificationType(2);
  public static final PushNotificationType THREE = new PushNotificationType(3);
  public static final PushNotificationType FOUR = new PushNotificationType(4);
  public static final PushNotificationType FIVE = new PushNotificationType(5);
  public static final PushNotificationType SIX = new PushNotificationType(6);
  /** The kind of push notification a stats event is about, in the order of the notification types. */
  public static final PushNotificationType PUSH = ZERO;
  public static final PushNotificationType NEWS_ARTICLE = ONE;
  public static final PushNotificationType NEWS = TWO;
  public static final PushNotificationType RICH_MEDIA = THREE;
  public static final PushNotificationType TEXT_LIST = FOUR;
  public static final PushNotificationType NEWS_BAR = FIVE;
  public static final PushNotificationType CLIP_MESSAGE = SIX;

  public final int value;

  public PushNotificationType(int value) {
    this.value = value;
  }

  @NonNullAnnotation
  public static final PushNotificationType fromInt(int value) {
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
