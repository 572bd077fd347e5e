/*
 * Forwards each string message unchanged to the fragment's adapter listener.
 */
package unnamed;

public final class MediaFileCallback implements CallbackHost.StringListener {
    private final MediaFileFragment fragment;

    public MediaFileCallback(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(String str) {
        this.fragment.adapterListener.onMessage(str);
    }
}
