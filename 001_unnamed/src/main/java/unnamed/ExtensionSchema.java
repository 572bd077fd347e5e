/*
 * Abstract operations on the extension fields of a message: checking whether a prototype has any,
 * getting the extension set, writing and sizing one entry, parsing one by field number and
 * clearing them.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema<T extends ExtensionDescriptor<T>> {
    public abstract boolean hasExtensions(MessageLiteInterface prototype);

    public abstract ExtensionFieldSet<T> getExtension(Object message);

    public abstract void serializeExtension(OutputWriter writer, Map.Entry<?, ?> extension) throws IOException;

    public abstract int getSerializedSize(Map.Entry<?, ?> extension);

    public abstract Object parseExtension(InputReader input, MessageLiteInterface extensionRegistry, int number);

    public abstract void clearExtension(Object message);
}
