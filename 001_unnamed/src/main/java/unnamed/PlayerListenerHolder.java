package unnamed;

/**
 * The listeners a media player reports to; each one may be null.
 */
public abstract class PlayerListenerHolder implements MarkerInterfaces {
    public OnPreparedListener onPreparedListener;
    public OnSeekCompleteListener onSeekCompleteListener;
    public OnCompletionListener onCompletionListener;
    public OnErrorListener onErrorListener;
    public OnInfoListener onInfoListener;
    public OnBufferingUpdateListener onBufferingUpdateListener;
}
