/*
 * Runnable that sets the given TurboProxy's enabled flag to the value captured at construction.
 */
package unnamed;

import com.opera.android.turbo.TurboProxy;

public class TurboProxyToggle implements Runnable {

    public final TurboProxy proxy;
    public final boolean enabled;

    public TurboProxyToggle(TurboProxy proxy, boolean enableProxy) {
        this.proxy = proxy;
        this.enabled = enableProxy;
    }

    @Override
    public void run() {
        proxy.setEnabled(enabled);
    }
}
