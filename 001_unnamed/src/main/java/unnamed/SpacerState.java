package unnamed;

/**
 * Whether the landscape spacer of the tab gallery's toolbar is hidden; listeners are told of
 * each change.
 */
public class SpacerState {
    public interface Listener {
        void onStateChanged(boolean hidden);
    }

    public final ObserverList<Listener> listeners = new ObserverList<>();
    public boolean hidden;

}
