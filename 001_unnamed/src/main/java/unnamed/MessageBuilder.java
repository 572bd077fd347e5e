package unnamed;

/**
 * Builder of a protocol message.
 */
public interface MessageBuilder {

    MessageBuilder mergeFrom(MessageLiteInterface other);
}
