package unnamed;

/**
 * What a client event message and its builder both answer.
 */
public interface ClientEventOrBuilder {
}
