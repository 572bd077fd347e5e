package unnamed;

/**
 * Loads the default ExtensionIndex when the class is initialised.
 */
public class ProtoRegistryInit<MessageType extends MessageLiteInterface> {
    static {
        ExtensionIndex.getDefault();
    }
}
