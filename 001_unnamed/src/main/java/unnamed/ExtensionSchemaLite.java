/*
 * Adapts ExtendableMessage instances to the extension-schema interface: it tells whether a message
 * is extendable, exposes its extensions FieldSet directly or through copyExtensions for writing,
 * freezes that set, and looks extensions up in a registry by default instance and field number.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class ExtensionSchemaLite extends ExtensionSchema<Object> {

    @Override
    public final boolean hasExtension(Transport transport) {
        return transport instanceof GeneratedMessageLite.ExtendableMessage;
    }

    @Override
    public final FieldSet<Object> getExtensions(Object extendable) {
        // Returns the message's own extensions field, not the result of copyExtensions.
        return ((GeneratedMessageLite.ExtendableMessage) extendable).extensions;
    }

    @Override
    public final FieldSet<Object> getMutableExtensions(Object extendable) {
        return ((GeneratedMessageLite.ExtendableMessage) extendable).copyExtensions();
    }

    @Override
    public final void makeImmutable(Object extendable) {
        FieldSet fieldSet = ((GeneratedMessageLite.ExtendableMessage) extendable).extensions;
        // The immutable flag turns a second call into a no-op, so the underlying fields are frozen
        // only once.
        if (!fieldSet.immutable) {
            fieldSet.fields.makeImmutable();
            fieldSet.immutable = true;
        }
    }

    @Override
    public final <UT, UB> UB parseExtension(FieldReader reader, Object message,
                                     ExtensionRegistryLite extensionRegistry,
                                     FieldSet<Object> extensions, UB unknownFields,
                                     UnknownFieldSchema<UT, UB> unknownFieldSchema) throws IOException {
        throw new NoSuchMethodError();
    }

    @Override
    public final void serializeExtension(Writer writer, Map.Entry<?, ?> extension) throws IOException {
        extension.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final int getEntryNumber(Map.Entry<?, ?> extension) {
        extension.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final Object findExtensionByNumber(ExtensionRegistryLite extensionRegistry,
                                       Transport defaultInstance, int number) {
        // The key pairs the default instance with the field number, and a hit is cast to
        // GeneratedExtension.
        return (GeneratedMessageLite.GeneratedExtension<?, ?>) extensionRegistry.extensionsMap.get(
                new ExtensionRegistryLite.ExtensionKey(defaultInstance, number));
    }

}
