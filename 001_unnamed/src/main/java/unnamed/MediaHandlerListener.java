package unnamed;

/**
 * Told where playback of a download stood when the player let it go.
 */
public interface MediaHandlerListener {
    void onPlaybackPositionChanged(BaseFragment fragment, long positionMillis, boolean isVideo, Download item);
}
