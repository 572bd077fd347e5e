/*
 * Defines the JS bridge status and error codes along with the integer each is encoded as, and
 * converts both ways: getNumber reads a constant's integer and forNumber maps an integer back to a
 * constant. The numbers fall into groups with gaps (0–4, 11–13, 101–106), and UNRECOGNIZED carries
 * -1 only as a marker.
 */
package unnamed;

public enum JsBridgeErrorCode implements ProtoEnumValue {
  UNKNOWN(0),
  URL_CHECK_INVALID(1),
  URL_CHECK_ERROR(2),
  URL_CHECK_NULL_WEBVIEW(3),
  URL_CHECK_NULL_URL(4),
  AS_EVENT_LATENCY(11),
  AS_EVENT_EXCEPTION(12),
  AS_EVENT_UNINITIALIZED_ERROR(13),
  JS_MSG_RECEIVED(101),
  JS_MSG_BASE64_DECODING_ERROR(102),
  JS_MSG_PROTO_DECODING_ERROR(103),
  JS_MSG_VALIDATION_ERROR_EMPTY(104),
  JS_MSG_VALIDATION_ERROR_INVALID_URL(105),
  JS_MSG_VALIDATION_ERROR_INVALID_TYPE(106),
  UNRECOGNIZED(-1);

  public final int number;

  private JsBridgeErrorCode(int number) {
    this.number = number;
  }

  @Override public final int getNumber() {
    // UNRECOGNIZED has no real number, so asking for it throws instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return number;
  }

  public static JsBridgeErrorCode forNumber(int number) {
    switch (number) {
      case 0: return UNKNOWN;
      case 1: return URL_CHECK_INVALID;
      case 2: return URL_CHECK_ERROR;
      case 3: return URL_CHECK_NULL_WEBVIEW;
      case 4: return URL_CHECK_NULL_URL;
      case 11: return AS_EVENT_LATENCY;
      case 12: return AS_EVENT_EXCEPTION;
      case 13: return AS_EVENT_UNINITIALIZED_ERROR;
      case 101: return JS_MSG_RECEIVED;
      case 102: return JS_MSG_BASE64_DECODING_ERROR;
      case 103: return JS_MSG_PROTO_DECODING_ERROR;
      case 104: return JS_MSG_VALIDATION_ERROR_EMPTY;
      case 105: return JS_MSG_VALIDATION_ERROR_INVALID_URL;
      case 106: return JS_MSG_VALIDATION_ERROR_INVALID_TYPE;
      // Any unlisted value yields null, not UNRECOGNIZED. This includes gaps such as 5 or 100, and
      // -1 itself.
      default: return null;
    }
  }

  public static EnumDescriptor getDescriptor() {
    return DescriptorProvider.DESCRIPTOR;
  }
}
