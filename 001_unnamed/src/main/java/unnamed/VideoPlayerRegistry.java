package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The players of the video theater by key, and the key of the one playing (null when none).
 */
public class VideoPlayerRegistry {
    public final Map<String, VideoPlayerEntry> entries = new HashMap<>();
    public String activeKey;
}
