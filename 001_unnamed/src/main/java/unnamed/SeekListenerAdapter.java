/*
 * Forwards seek events from the callback host to the fragment's view model, calling seekTo with
 * the new position.
 */
package unnamed;

public final class SeekListenerAdapter implements CallbackHost.OnSeekListener {

    private final MediaFileFragment host;

    public SeekListenerAdapter(final MediaFileFragment host) {
        this.host = host;
    }

    @Override
    public final void onSeek(final long newPosition) {
        host.viewModel.seekTo(newPosition);
    }
}
