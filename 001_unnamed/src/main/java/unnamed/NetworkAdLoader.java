package unnamed;

/**
 * Loads one ad from one provider and tells the callback once, with the ad or with why none came.
 */
public interface NetworkAdLoader {
    void load(Callback callback);

    int getPriority();

    /**
     * Whether load may be called now; a loader that does all its work in load is always ready.
     */
    default boolean isReady() {
        return true;
    }

    interface Callback {
        void onLoaded(AdData ad);

        /**
         * @param noFill true when the provider simply had no ad
         * @param retry  true when asking again may give an ad
         */
        void onError(boolean noFill, String message, boolean retry);
    }
}
