/*
 * Declares, for descriptor type T, lookup of an extension by number, the serialized size and the
 * writing of one map entry, an extension presence test on a message, and clearing.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema3<T extends ExtensionDescriptor<T>> {
    public abstract ExtensionInfo<T> findExtensionByNumber(Object obj);

    public abstract int getSerializedSize(Map.Entry<?, ?> entry);

    public abstract boolean hasExtension(MessageLite mLite);

    public abstract void serializeExtension(ExtensionWriter extensionWriter, Map.Entry<?, ?> entry) throws IOException;

    public abstract void clearExtension(Object obj);
}
