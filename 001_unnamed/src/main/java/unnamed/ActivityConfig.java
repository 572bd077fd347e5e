/*
 * Supplies fixed launch settings: the browser class, the main activity class and the port 8332.
 */
package unnamed;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.android.Browser;

public final class ActivityConfig {
    public Class<?> getBrowserClass() {
        return Browser.class;
    }

    public int getPort() {
        return 8332;
    }

    public Class<?> getMainActivity() {
        return MiniActivity.class;
    }

}
