package unnamed;

/**
 * Controls a player: set a source, prepare it, start, seek and stop.
 */
public interface Playback {

    void start();

    void seek(long position, boolean resetState);

    void setSource(PlaybackSource source);

    void prepare(PlaybackTarget target, PlaybackSession.Config config);

    void stop();
}
