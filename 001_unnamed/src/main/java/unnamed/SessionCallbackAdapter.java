/*
 * A MediaSessionCompat callback that ignores its session argument and overrides no callbacks.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

public class SessionCallbackAdapter extends MediaSessionCompat.Callback {
    public SessionCallbackAdapter(MediaSessionCompat mediaSessionCompat) {
    }
}
