package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The players of the video theater by key, and the key of the one playing (null when none);
 * the video holders attach and detach theirs.
 */
public class VideoPlayerRegistry {
    public final Map<String, VideoPlayerEntry> entries = new HashMap<>();
    public String activeKey;

    /** A video holder shown under the key gets its player entry, over the holder's controls. */
    public void attach(String key, NewsVideoViewHolder holder) {
        VideoPlayerEntry entry = entries.get(key);
        if (entry == null || entry.controls != holder.videoContainer) {
            entries.put(key, new VideoPlayerEntry(holder.videoContainer));
        }
    }

    /**
     * The key's entry goes with its holder; it is then no longer the one playing. The key (an
     * item's origin) is null for an item that has none.
     */
    public void detach(String key, NewsVideoViewHolder holder) {
        VideoPlayerEntry entry = entries.get(key);
        if (entry != null && entry.controls == holder.videoContainer) {
            entries.remove(key);
            if (Objects.equals(key, activeKey)) {
                activeKey = null;
            }
        }
    }
}
