package unnamed;

/**
 * Told of a media event at a playback position, in microseconds.
 */
public interface EventListener {
    void onEvent(MediaType eventType, long positionUs);
}
