package unnamed;

/**
 * Decides which video card of a feed plays by itself; the feed controllers pass it on to the
 * clip cards they build.
 */
public interface AutoPlayController {
    void enable();

    void disable();

    void register(AutoPlayScrollListener.Playable playable);

    void unregister(AutoPlayScrollListener.Playable playable);
}
