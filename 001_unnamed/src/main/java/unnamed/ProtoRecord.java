/*
 * A protobuf-lite message with six string fields and a presence bitfield. dynamicMethod is the
 * runtime's single entry point: it maps the requested operation through BcModeIndexMap and returns
 * a new message, a builder, schema info, the default instance, a parser, an initialization flag or
 * null. The static block creates and registers the default instance, which Builder uses as its
 * prototype.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * A record message.
 */
public final class ProtoRecord extends GeneratedMessageLite<ProtoRecord, ProtoRecord.Builder>
    implements MessageLiteOrBuilder {
  public static final ProtoRecord DEFAULT_INSTANCE;
  public static volatile Parser<ProtoRecord> parser;
  /**
   * Presence bits; setField6 sets 0x20, the sixth bit, to mark field six as present.
   */
  public int bitField;
  /**
   * Fields start as empty strings, never null, and setField6 rejects null so they stay that way.
   */
  public String field1_ = "";
  public String field2_ = "";
  public String field3_ = "";
  public String field4_ = "";
  public String field5_ = "";
  public String field6_ = "";

  public ProtoRecord() {}

  /**
   * Checks for null before changing anything, so a rejected value leaves both the bit and the
   * field as they were.
   */
  public static void setField6(ProtoRecord record, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    record.bitField |= 0x00000020;
    record.field6_ = value;
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    // The map turns the enum ordinal into the case numbers below; a mode that maps to no case
    // throws UnsupportedOperationException.
    switch (BcModeIndexMap.modeIndexMap[method.ordinal()]) {
      case 1:
        {
          return new ProtoRecord();
        }
      case 2:
        {
          return new Builder();
        }
      case 3:
        {
          java.lang.Object[] objects = new java.lang.Object[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
          };
          return newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
      case 4:
        {
          return DEFAULT_INSTANCE;
        }
      case 5:
        {
          // Builds a parser from the default instance while holding the class lock.
          synchronized (ProtoRecord.class) {
            return new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                DEFAULT_INSTANCE);
          }
        }
      case 6:
        {
          return (byte) 1;
        }
      case 7:
        {
          return null;
        }
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * A record message.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<ProtoRecord, Builder>
      implements MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  static {
    // Runs when the class loads, so the default instance is registered before any Builder can be
    // created.
    ProtoRecord defaultInstance = new ProtoRecord();
    DEFAULT_INSTANCE = defaultInstance;
    registerDefaultInstance(
        ProtoRecord.class, defaultInstance);
  }
}
