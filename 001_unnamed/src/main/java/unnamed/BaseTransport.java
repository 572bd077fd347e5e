package unnamed;

/**
 * What a transport tells of itself: whether its required parts are set, and its default instance.
 */
public interface BaseTransport {

    boolean isInitialized();

    Transport getDefaultInstance();
}
