/*
 * Base for message builders whose generic merge accepts any message interface, checks it is an
 * instance of the builder's own default-instance class, and hands it to the concrete builder's
 * typed merge.
 */
package unnamed;

public abstract class AbstractMessageBuilder<MessageType extends BaseMessage<MessageType, BuilderType>,
        BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>> implements MessageBuilder {
    public final MessageBuilder mergeFrom(final MessageLiteInterface other) {
        GeneratedLiteMessage.Builder builder = (GeneratedLiteMessage.Builder) this;
        if (!builder.defaultInstance.getClass().isInstance(other)) {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
        builder.mergeFrom((GeneratedLiteMessage) other);
        return builder;
    }
}
