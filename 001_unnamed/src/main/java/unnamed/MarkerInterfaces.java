package unnamed;

/**
 * A media player as the ad video view drives it; the player tells these listeners about its
 * progress. Each listener does nothing unless it overrides its call.
 */
public interface MarkerInterfaces {

    interface OnPreparedListener {
        default void onPrepared(MarkerInterfaces mp) {}
    }

    interface OnSeekCompleteListener {
        default void onSeekComplete(MarkerInterfaces mp) {}
    }

    interface OnCompletionListener {
        default void onCompletion(MarkerInterfaces mp) {}
    }

    interface OnErrorListener {
        default boolean onError(MarkerInterfaces mp, int what, int extra) {
            return false;
        }
    }

    interface OnInfoListener {
        default boolean onInfo(MarkerInterfaces mp, int what, int extra) {
            return false;
        }
    }

    interface OnBufferingUpdateListener {
        default void onBufferingUpdate(MarkerInterfaces mp, int percent) {}
    }

}
