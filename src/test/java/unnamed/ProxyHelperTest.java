package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ProxyHelperTest {
    private final ProxySelector original = ProxySelector.getDefault();

    @After
    public void restoreSelector() {
        ProxySelector.setDefault(original);
    }

    private static void useProxy(final Proxy proxy) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The system's HTTP proxy is what the browser connects through; an unset port means 80. */
    @Test
    public void systemHttpProxyWithoutPortUsesPort80() {
        useProxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.test", 0)));

        ProxyHelper.ProxyAddress address = ProxyHelper.detectProxy(RuntimeEnvironment.getApplication());

        assertEquals("proxy.test:80", address.toString());
    }

    @Test
    public void socksProxyIsNotTakenForHttp() throws Exception {
        useProxy(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("socks.test", 1080)));

        assertNull(ProxyHelper.getProxyAddress(new URL("http://page.test/")));
    }

    @Test
    public void directConnectionHasNoProxy() throws Exception {
        useProxy(Proxy.NO_PROXY);

        assertNull(ProxyHelper.getProxyAddress(new URL("http://page.test/")));
    }
}
