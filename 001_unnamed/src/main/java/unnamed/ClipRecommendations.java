package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The instant recommendations of a clip page: loaded once, while the listeners that asked during
 * the load wait for them.
 */
public class ClipRecommendations {
    public final ClipChannel channel;
    public List<ClipItem> items;
    public boolean loading;
    public final List<InstantRecommendationListener> pendingListeners = new ArrayList<>();

    public ClipRecommendations(ClipChannel channel) {
        this.channel = channel;
    }
}
