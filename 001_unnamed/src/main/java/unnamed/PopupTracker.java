package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The popups on screen now; a popup that goes away without being hidden is dropped once it is
 * collected.
 */
public class PopupTracker {
    public final Set<Object> visiblePopups = Collections.newSetFromMap(new WeakHashMap<>());

    public void setPopupVisible(Object popup, boolean visible) {
        if (visible) {
            visiblePopups.add(popup);
        } else {
            visiblePopups.remove(popup);
        }
    }
}
