package unnamed;

/**
 * A stats message (free music playback message), fields 0 to 1.
 */
public class FreeMusicPlaybackMessage extends StatsRecord {
    public FreeMusicPlaybackMessage() {
        super(2);
    }
}
