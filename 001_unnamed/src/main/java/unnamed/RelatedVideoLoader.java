package unnamed;

/**
 * Loads the items related to a publisher; its listener hears whether the load ended with items
 * or broke.
 */
public class RelatedVideoLoader {

    public interface Listener {
        void onLoaded(RelatedVideoLoader loader, OnResultCallback<Boolean> callback);

        void onBroken(RelatedVideoLoader loader, OnResultCallback<Boolean> callback);
    }
}
