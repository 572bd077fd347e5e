package unnamed;

/**
 * A record message.
 */
public final class ProtoRecord extends PlayerType<ProtoRecord, ProtoRecord.Builder>
    implements Initializable {
  public static final ProtoRecord DEFAULT_INSTANCE;
  public static volatile MessageLiteOrBuilder<ProtoRecord> parser;
  public int bitField;
  public String field1_ = "";
  public String field2_ = "";
  public String field3_ = "";
  public String field4_ = "";
  public String field5_ = "";
  public String field6_ = "";

  public ProtoRecord() {}

  public static void setField6(ProtoRecord record, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    record.bitField |= 0x00000020;
    record.field6_ = value;
  }

  @Override
  public final Object dynamicMethod(
      int method, Object arg0, Object arg1) {
    switch (ProtoMethodSwitch.map[method - 1]) {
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
          return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
      case 4:
        {
          return DEFAULT_INSTANCE;
        }
      case 5:
        {
          synchronized (ProtoRecord.class) {
            return new PlayerType.DefaultInstanceParser<>(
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
  public static final class Builder extends PlayerType.Builder<ProtoRecord, Builder>
      implements Initializable {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  static {
    ProtoRecord defaultInstance = new ProtoRecord();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstanceMap.put(
        ProtoRecord.class, defaultInstance);
  }
}
