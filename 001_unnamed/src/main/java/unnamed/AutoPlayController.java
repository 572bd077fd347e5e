package unnamed;

/**
 * Decides which video card of a feed plays by itself (AutoPlayScrollListener); the feed
 * controllers pass it on to the video and clip cards they build.
 */
public interface AutoPlayController {
    void enable();

    void disable();

    void register(AutoPlayScrollListener.Playable playable);

    void unregister(AutoPlayScrollListener.Playable playable);
}
