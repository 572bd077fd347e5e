package unnamed;

/**
 * A feature that is on or off; listeners hear of changes.
 */
public interface FeatureSwitch {
    interface Listener {
    }

    void addListener(Listener listener);

    boolean isEnabled();
}
