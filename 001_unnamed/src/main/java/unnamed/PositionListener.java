package unnamed;

/**
 * Told when the playback position changes.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
