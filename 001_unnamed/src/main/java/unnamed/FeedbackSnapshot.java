package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad stats of each delivery at one moment: the stats of a space (keyed by the
 * {@link AdPlacement} name) and those of a placement (keyed by its config key), as samples.
 */
public class FeedbackSnapshot {
    public final long time = System.currentTimeMillis();
    public final List<Map<String, Object>> placementFeedbacks = new ArrayList<>();
    public final List<Map<String, Object>> spaceFeedbacks = new ArrayList<>();

    public FeedbackSnapshot(FeedbackStore store) {
        for (Map.Entry<String, AdStats> entry : store.cappingSystem.stats.entrySet()) {
            Map<String, Object> feedback = new HashMap<>();
            feedback.put("key", entry.getKey());
            feedback.put("stats", entry.getValue().toSample(false));
            if (AdPlacement.fromKey(entry.getKey()) != null) {
                spaceFeedbacks.add(feedback);
            } else {
                placementFeedbacks.add(feedback);
            }
        }
    }

    public List<Map<String, Object>> getPlacementFeedbacks() {
        return placementFeedbacks;
    }

    public List<Map<String, Object>> getSpaceFeedbacks() {
        return spaceFeedbacks;
    }
}
