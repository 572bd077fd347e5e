package unnamed;

/**
 * A web archive compressed more times than the extraction allows; depth is the number of layers.
 */
public class CompressionDepthException extends Exception {
    public final int depth;

    public CompressionDepthException(String message, int depth) {
        super(message);
        this.depth = depth;
    }
}
