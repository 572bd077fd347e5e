package unnamed;

/**
 * Told when a clip page's instant recommendations are ready.
 */
public class InstantRecommendationListener {
    public final HomeFeedBase host;

    public InstantRecommendationListener(HomeFeedBase host) {
        this.host = host;
    }

    public void onReady() {
        // Nothing in the tree says what the page does with them beyond holding them in host.stream.
    }
}
