package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of a feed page told how much of its list item is on screen, in percent.
 */
public class VisibilityPercentRegistry {
    public interface PercentCallback {
        void onPercentChanged(int position, int percent);
    }

    public final List<PercentCallback> percentListeners = new ArrayList<>();

    public void addPercentListener(PercentCallback callback) {
        if (!percentListeners.contains(callback)) {
            percentListeners.add(callback);
        }
    }
}
