/*
 * Gives this generated message builder two merge paths. One copies in another message of the same
 * concrete class. The other parses a whole byte array into the builder's message. Both cast this
 * builder to bc1.a, so only that subclass can use these methods.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMessageLiteBuilder<
        MessageType extends ma1<MessageType, BuilderType>,
        BuilderType extends AbstractMessageLiteBuilder<MessageType, BuilderType>>
        implements kd1 {

  public final kd1 a(ld1 other) {
    bc1.a builder = (bc1.a) this;
    // The check uses isInstance against the class of the builder's a field. A message of any other
    // class is rejected before anything is merged.
    if (!builder.a.getClass().isInstance(other)) {
      throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }
    builder.a((bc1) other);
    return builder;
  }

  // Parses the whole array into this builder's message
  public final BuilderType a(byte[] data, ob1 extensionRegistry)
          throws lc1 {
    int length = data.length;
    bc1.a builder = (bc1.a) this;
    // g() runs before parsing, and the parse then writes into builder.b.
    builder.g();
    try {
      ud1.c.a(builder.b).a(builder.b, data, 0, length + 0, new ra1(extensionRegistry));
      return (BuilderType) builder;
    } catch (lc1 e) {
      throw e;
    } catch (IndexOutOfBoundsException e) {
      throw lc1.a();
    } catch (IOException e) {
      throw new RuntimeException("Reading from byte array should not throw IOException.", e);
    }
  }
}
