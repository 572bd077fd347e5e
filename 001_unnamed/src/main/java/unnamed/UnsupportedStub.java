package unnamed;

/**
 * Implements MessageInfo with each method throwing NoSuchMethodError, so any call fails.
 */
public final class UnsupportedStub
    implements MessageInfo {

  @Override
  public final int getVersion() {
    throw new NoSuchMethodError();
  }

  @Override
  public final boolean isMessageSet() {
    throw new NoSuchMethodError();
  }

  @Override
  public final MessageLiteInterface getDefaultMessage() {
    throw new NoSuchMethodError();
  }
}
