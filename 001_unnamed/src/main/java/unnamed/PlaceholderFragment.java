/*
 * Container dialog fragment built with 0 whose onStateChanged ignores every status and lock
 * change.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class PlaceholderFragment extends ContainerDialogFragment {

    public PlaceholderFragment() {
        super(0);
    }

    public void onStateChanged(int status, boolean locked) {
        /* ignore */
    }
}
