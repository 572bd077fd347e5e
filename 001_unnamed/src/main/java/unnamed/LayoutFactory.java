package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LayoutFactory extends NetworkMonitor {

    /**
     * Each call builds a new NetworkChangeCallback tied to the given listener.
     */
    @Override public NetworkChecker createChecker(NetworkChecker.CheckListener listener) {
        return new NetworkChangeCallback(listener);
    }
}
