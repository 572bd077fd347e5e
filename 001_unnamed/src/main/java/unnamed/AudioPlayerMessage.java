package unnamed;

/**
 * A stats message (audio player message), fields 0 to 0.
 */
public class AudioPlayerMessage extends StatsRecord {
    public AudioPlayerMessage() {
        super(1);
    }
}
