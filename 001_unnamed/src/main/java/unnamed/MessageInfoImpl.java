/*
 * Exposes facts about a message type through MessageInfoProvider. These facts are decoded once in
 * the constructor from an info string and an object table, and the default instance is kept with
 * them.
 */
package unnamed;

public final class MessageInfoImpl implements MessageInfoProvider {

  public final DecodedMessageInfo info;
  public final LazyMessage message;

  public MessageInfoImpl(LazyMessage defaultInstance, String info, Object[] objects) {
    message = defaultInstance;
    this.info = new DecodedMessageInfo(defaultInstance.getClass(), info, objects);
  }

  @Override
  public final int getSyntaxValue() {
      // If bit 0 of the decoded flags is set, the result is 1; otherwise it is 2.
      return (info.flags & 0x1) == 0x1 ? 1 : 2;
  }

  @Override
  public final boolean isMessageSetWireFormat() {
      // Bit 1 of the same flags reports the message-set wire format.
      return (info.flags & 0x2) == 0x2;
  }

  @Override
  public final LazyMessage getDefaultInstance() {
    return message;
  }
}
