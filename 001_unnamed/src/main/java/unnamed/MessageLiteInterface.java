package unnamed;

/**
 * A protocol message as the lite runtime sees it: it knows whether its required fields are set
 * and gives a builder holding a copy of its fields.
 */
public interface MessageLiteInterface {

    boolean isInitialized();

    MessageBuilder toBuilder();
}
