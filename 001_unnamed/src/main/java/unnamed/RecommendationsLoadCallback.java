package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends a load of instant recommendations: on success the posts become the recommendations and
 * the waiting listeners are told; either way the load is over and the queue is emptied.
 */
public class RecommendationsLoadCallback implements FeedRequester.ResultCallback<ListResult<?>> {
    public final ClipRecommendations recommendations;

    public RecommendationsLoadCallback(ClipRecommendations recommendations) {
        this.recommendations = recommendations;
    }

    @Override
    public void onSuccess(ListResult<?> response) {
        List<ClipItem> items = new ArrayList<>();
        for (Object element : response.items) {
            if (element instanceof Post) {
                items.add(new ClipItem((Post) element));
            }
        }
        recommendations.items = items;
        recommendations.loading = false;
        List<InstantRecommendationListener> listeners = new ArrayList<>(recommendations.pendingListeners);
        recommendations.pendingListeners.clear();
        for (InstantRecommendationListener listener : listeners) {
            listener.onReady();
        }
    }

    @Override
    public void onError(ApiError error) {
        recommendations.loading = false;
        recommendations.pendingListeners.clear();
    }
}
