/*
 * Gives the lite message runtime access to the extensions of LiteMessage.Extendable messages. It
 * returns their ExtensionFields, freezes them, and finds a registered extension in an
 * ExtensionIndex by containing message and field number.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class GeneratedExtensionSupport extends ExtensionHandler<Object> {
    @Override
    public final ExtensionFields<Object> getExtension(Object obj) {
        // Casts without checking; hasExtensions tells which messages are Extendable.
        return ((LiteMessage.Extendable) obj).extensions;
    }

    @Override
    public final void clearExtension(Object obj) {
        ExtensionFields extensions = ((LiteMessage.Extendable) obj).extensions;
        // The immutable flag makes freezing happen once; later calls do nothing.
        if (!extensions.immutable) {
            extensions.fields.makeImmutable();
            extensions.immutable = true;
        }
    }

    @Override
    public final Object getExtension(ExtensionIndex extensionIndex, MessageLiteInterface message, int number) {
        // Keying by message as well as number keeps equal field numbers on different message types
        // apart.
        return (LiteMessage.Extension<?, ?>) extensionIndex.extensionsByNumber.get(new ExtensionKey(message, number));
    }

    @Override
    public final void serializeExtension(FieldWriter writer, Map.Entry<?, ?> entry) throws IOException {
        entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean hasExtensions(MessageLiteInterface message) {
        return message instanceof LiteMessage.Extendable;
    }

    @Override
    public final int getSerializedSize(Map.Entry<?, ?> entry) {
        entry.getKey();
        throw new NoSuchMethodError();
    }
}
