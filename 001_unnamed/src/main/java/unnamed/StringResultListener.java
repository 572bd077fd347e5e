package unnamed;

import android.widget.Toast;

/**
 * Shows each message from the file list as a short toast while the fragment is attached.
 */
public final class StringResultListener implements CallbackHost.StringListener {
    private final MediaFileFragment fragment;

    public StringResultListener(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(String message) {
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
