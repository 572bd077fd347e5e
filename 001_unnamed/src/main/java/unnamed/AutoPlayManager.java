package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Chooses the one video that plays by itself: of the registered items that are available, the one
 * nearest the top of the screen, then nearest its start edge, is active; the one active before is
 * deactivated.
 */
public class AutoPlayManager {
    public interface Playable extends LimitConfig {
        boolean isAvailable();

        void activate();

        void play();

        void deactivate();

        long getPrimaryMetric();

        long getSecondaryMetric();
    }

    public final Set<Playable> playables = new LinkedHashSet<>();
    public Playable current;

    public boolean isRegistered(Playable playable) {
        return playables.contains(playable);
    }

    public void register(Playable playable) {
        if (playables.add(playable)) {
            updateCurrent();
        }
    }

    public void unregister(Playable playable) {
        if (playables.remove(playable)) {
            if (current == playable) {
                current = null;
                playable.deactivate();
            }
            updateCurrent();
        }
    }

    public void updateCurrent() {
        Playable best = null;
        long bestPrimary = 0;
        long bestSecondary = 0;
        for (Playable playable : new ArrayList<>(playables)) {
            if (!playable.isAvailable()) continue;
            // Each metric is read once: a holder's metric is only valid right after it is computed.
            long primary = playable.getPrimaryMetric();
            long secondary = playable.getSecondaryMetric();
            if (best == null || primary < bestPrimary
                    || (primary == bestPrimary && secondary < bestSecondary)) {
                best = playable;
                bestPrimary = primary;
                bestSecondary = secondary;
            }
        }
        if (best == current) return;
        if (current != null) {
            current.deactivate();
        }
        current = best;
        if (best != null) {
            best.activate();
        }
    }
}
