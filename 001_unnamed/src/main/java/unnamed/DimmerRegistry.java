package unnamed;

import com.opera.android.Dimmer;

import java.util.HashSet;

/**
 * Holds the active dimmers and the listeners that are told when dimming changes.
 */
public class DimmerRegistry {

    public final HashSet<Dimmer> dimmers = new HashSet<>();
    public final ObserverList<DimmerListener> listeners = new ObserverList<>();

    /**
     * Pushes the same flag to every listener's owner and refreshes each player. The dimmers set is
     * not consulted.
     */
    public final void applyDimming(boolean active) {
        for (DimmerListener listener : listeners) {
            VideoFragmentController controller = listener.getOwner();
            controller.hasActiveSources = active;
            VideoFragmentController.refreshPlayer(controller);
        }
    }

    public interface DimmerListener {
        // The controller that owns this listener.
        VideoFragmentController getOwner();
    }
}
