/*
 * Looks up the default HTTP proxy for a URL through ProxySelector and flags KitKat releases 4.4.0
 * through 4.4.3.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;

public class ProxyHelper {

    /**
     * True only on SDK KITKAT or higher when the release string has a digit of '3' or less right
     * after "4.4.".
     */
    public static final boolean isLegacyKitKat;

    static {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String version = Build.VERSION.RELEASE;
            int index = version.indexOf("4.4.");
            // For "4.4.2", index becomes 4 and '2' gives true. For "4.4." the index 4 equals the
            // length, so the result stays false.
            if (index >= 0 && (index += 4) < version.length()) {
                char subRevision = version.charAt(index);
                result = subRevision <= '3' ? true : false;
            }
        }
        isLegacyKitKat = result;
    }

    /**
     * Returns a result only for HTTP proxies with a socket address. It uses the host name when the
     * address is unresolved and the IP text otherwise. Any exception leaves host null, so the
     * method returns null.
     */
    public static ProxyAddress getProxyAddress(URL url) {
        String host = null;
        int port = -1;
        try {
            Proxy proxy = selectProxy(url);
            if (proxy != null && proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                host = address.isUnresolved() ? address.getHostName() : address.getAddress().getHostAddress();
                port = address.getPort();
            }
        } catch (Exception e) { 
        }
        if (!TextUtils.isEmpty(host)) {
            // A missing or zero port defaults to 80.
            if(port == -1 || port == 0) port = 80;
            return new ProxyAddress(host, port);
        }
        return null;
    }

    public static Proxy selectProxy(URL url) {
        try {
            synchronized(ProxyHelper.class) {
                // Only the first proxy in the list is used. The lookup is serialized on the class
                // lock.
                return ProxySelector.getDefault().select(url.toURI()).get(0);
            }
        } catch (URISyntaxException e) {
        } catch (IllegalArgumentException e) {
        }
        // A bad URI or an argument the selector rejects gives NO_PROXY. Its DIRECT type then makes
        // getProxyAddress return null.
        return Proxy.NO_PROXY;
    }

    public static ProxyAddress detectProxy(Context context) {
        try {
            // The context is not used. The lookup runs against a fixed HTTP URL.
            URL url = new URL("http://www.browser.example");
            return getProxyAddress(url);
        } catch (MalformedURLException e) {
        }
        return null;
    }

    /**
     * Holds the proxy host and port, and its toString prints them as host:port.
     */
    public static class ProxyAddress {
        public final String host;
        public final int port;

        public ProxyAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }
}
