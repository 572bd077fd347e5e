package unnamed;

/**
 * A feed setting that can be re-read and is either on or off.
 */
public abstract class FeedFlag {
    /**
     * Re-reads the setting, so that {@link #isEnabled()} gives the current value.
     */
    public abstract void refresh();

    public abstract boolean isEnabled();
}
