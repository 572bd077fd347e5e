/*
 * Parses bytes into a ProtoMessage: it merges the bytes into a new message through its schema,
 * makes the message immutable, and then checks that it is initialized, memoizing the result.
 * Decode errors, including truncated input seen as an index overflow, surface as
 * InvalidProtoException.
 */
package unnamed;

import java.io.IOException;

public final class ProtoParser implements BytesParser {

    public static final BytesParser PARSER = new ProtoParser();

    public final Object parseFrom(byte[] bytes) throws InvalidProtoException {
        // The instance returned here is the one the bytes are merged into and that is finally
        // returned.
        LiteMessage message = (LiteMessage) ProtoMessage.DEFAULT_INSTANCE.dynamicMethod(4, null, null);
        try {
            SchemaRegistry.INSTANCE.schemaFor(message).mergeFrom(message, bytes, 0, bytes.length, new DecoderRegisters());
            SchemaRegistry.INSTANCE.schemaFor(message).makeImmutable(message);
            if (message.memoizedHashCode != 0) {
                throw new RuntimeException();
            }
        } catch (IOException e) {
            // An IOException wrapping an InvalidProtoException rethrows the wrapped one, so its
            // detail is kept.
            if (e.getCause() instanceof InvalidProtoException) {
                throw ((InvalidProtoException) e.getCause());
            }
            throw new InvalidProtoException(e.getMessage());
        } catch (IndexOutOfBoundsException e2) {
            throw InvalidProtoException.truncatedMessage();
        }
        boolean shouldMemoize = true;
        boolean initialized = true;
        // 1 means known initialized, 0 known uninitialized, anything else still unchecked
        byte memoizedIsInitialized = (Byte) message.dynamicMethod(1, null, null);
        if (memoizedIsInitialized != 1) {
            if (memoizedIsInitialized == 0) {
                initialized = false;
            } else {
                initialized = SchemaRegistry.INSTANCE.schemaFor(message).isInitialized(message);
                if (shouldMemoize) {
                    // Stores the check on the message: the message itself when initialized, null
                    // otherwise.
                    message.dynamicMethod(2, initialized ? message : null, null);
                }
            }
        }
        if (!initialized) {
            RuntimeException e = new UninitializedMessageError();
            throw new InvalidProtoException(e.getMessage());
        }
        return (ProtoMessage) message;
    }
}
