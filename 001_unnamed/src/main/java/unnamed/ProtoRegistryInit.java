package unnamed;

/**
 * Loads the empty ExtensionRegistryLite when the class is initialised.
 */
public class ProtoRegistryInit<MessageType extends MessageLiteInterface> {
    static {
        ExtensionRegistryLite.getEmptyRegistry();
    }
}
