/*
 * Sends an HTTP request through a fixed Proxy. For HTTPS it installs a custom SSL socket factory
 * when one can be built, and it adds two fixed request headers.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * An HTTP request that connects through the given proxy.
 */
public class ProxiedHttpConnection extends unnamed.HttpRequest {

    public final Proxy proxy;

    public ProxiedHttpConnection(unnamed.HttpClient.RequestConfig config,
                                        Proxy proxy, String urlString, StateListener callback) {
        super(config, urlString, callback);
        this.proxy = proxy;
    }

    @Override
    public boolean shouldRetry(int responseCode) {
        // A 504 is reported to the dispatcher as a connect failure by posting message 2 on its
        // main handler, and true is returned; any other code returns false.
        if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            errorMessage = "Gateway timeout";
            Dispatcher.RequestCallback requestCallback = (Dispatcher.RequestCallback) callback;
            requestCallback.failure =
                unnamed.HttpClient.RequestConfig.ErrorReason.CONNECT_FAILED;
            requestCallback.fromObsp = false;
            requestCallback.dispatcher.mainHandler.sendMessage(requestCallback.dispatcher.mainHandler.obtainMessage(2, requestCallback));
            return true;
        }
        return false;
    }

    @Override
    public HttpConnection openConnection(URL url) throws IOException {
        // The connection is opened through the stored proxy rather than directly.
        HttpConnection connection = new HttpConnection(url.openConnection(proxy), true);
        if (connection.urlConnection instanceof HttpsURLConnection) {
            SSLContext context;
            TrustStoreManager trustStore = TrustStoreManager.INSTANCE;
            KeyStore keyStore = trustStore.systemKeyStore.get();
            // If the system key store is missing or no SSL context can be made from it, the
            // connection keeps its default socket factory.
            if (keyStore != null && (context = trustStore.createSslContext(keyStore)) != null) {
                connection.setSocketFactory(context.getSocketFactory());
            }
        }
        return connection;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void applyCookies() {
        super.applyCookies();
        // Both headers are added after the base cookies, and only when a connection exists.
        if (connection != null) {
            connection.urlConnection.setRequestProperty(
                    "x-requested-with", "XMLHttpRequest");
        }
        if (connection != null) {
            connection.urlConnection.setRequestProperty(
                    "x-opera-client-cache", "1");
        }
    }
}
