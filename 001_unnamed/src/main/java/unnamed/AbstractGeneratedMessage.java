/*
 * Message base whose class loading first touches the empty extension registry.
 */
package unnamed;

public abstract class AbstractGeneratedMessage<MessageType extends Transport> implements sd1<MessageType> {
    static {
        ExtensionRegistryLite.getEmptyRegistry();
    }
}
