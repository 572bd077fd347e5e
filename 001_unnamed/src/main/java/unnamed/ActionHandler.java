package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bound view holders of a list by their item's key, so that an action on an item
 * reaches the holder showing it. A holder is kept only while it is attached. Its video holders'
 * players are kept as a VideoPlayerRegistry.
 */
public class ActionHandler extends VideoPlayerRegistry {
    public final Map<String, SectionItemViewHolder> holders = new HashMap<>();

    public void register(String key, SectionItemViewHolder holder) {
        holders.put(key, holder);
    }

    /**
     * Does nothing when another holder has since been registered under the key.
     */
    public void unregister(String key, SectionItemViewHolder holder) {
        if (holders.get(key) == holder) {
            holders.remove(key);
        }
    }
}
