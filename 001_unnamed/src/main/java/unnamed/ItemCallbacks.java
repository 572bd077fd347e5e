package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the holders bound in a section when the section is shown or hidden; a holder bound while
 * it is shown shows at once.
 */
public class ItemCallbacks {
    public interface Listener {
        default void onShown() {
        }

        default void onHidden() {
        }
    }

    public final Set<Listener> listeners = new HashSet<>();
    public boolean shown;

    public void add(Listener listener) {
        listeners.add(listener);
    }

    public boolean hasItems() {
        return shown;
    }

    public void setShown(boolean shown) {
        if (this.shown == shown) {
            return;
        }
        this.shown = shown;
        for (Listener listener : new HashSet<>(listeners)) {
            if (shown) {
                listener.onShown();
            } else {
                listener.onHidden();
            }
        }
    }
}
