/*
 * Sends a fire-and-forget request to a URL passed from native code and follows redirects by hand
 * on a background thread. handleHttpPingRequest only checks that the URL parses and then queues
 * the work, and the outcome of the ping is never reported back. Each hop opens a connection
 * through openConnection, with its own timeouts and automatic redirects turned off. getRedirectUrl
 * then picks the next hop from the Location header.
 */
package com.opera.android.http;

import com.opera.android.UsedByNative;
import com.opera.android.browser.UserAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import unnamed.HttpConnection;

public class HttpPingsHandler {
    public static final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(15);

    public static Executor executor;

    @UsedByNative
    public static boolean handleHttpPingRequest(final String url) {
        final URL target;

        try {
            target = new URL(url);
        } catch (MalformedURLException e) {
            // A URL that does not parse is the only case that returns false. True means the ping
            // was queued, not that it succeeded.
            return false;
        }

        if (executor == null) {
            // The cached pool is created on the first ping and reused by later ones.
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(() -> {
            URL targetUrl = target;
            boolean useHttps = false;
            int redirects = 0;
            while (true) {
                HttpConnection connection = null;
                try {
                    connection = openConnection(targetUrl);
                    // Once any hop has used https, a later plain-http hop ends the ping before its
                    // response code is asked for.
                    if (connection.urlConnection instanceof HttpsURLConnection) {
                        useHttps = true;
                    } else if (useHttps) {
                        // Abort when switching from https back to http
                        return;
                    }
                    if (isRedirect(connection.getResponseCode())) {
                        targetUrl = getRedirectUrl(targetUrl, connection);
                    } else {
                        targetUrl = null;
                    }
                } catch (IOException e) {
                    // Silently ignore, nothing we can do about it
                    return;
                } finally {
                    if (connection != null) {
                        connection.close();
                    }
                }
                // The counter rises once per redirect followed, so at most four requests are made.
                // After the fourth response the loop ends, even if that response was another
                // redirect.
                if (targetUrl == null || ++redirects >= 4) {
                    break;
                }
            }
        });

        return true;
    }

    public static HttpConnection openConnection(URL url) throws IOException {
        HttpConnection connection = new HttpConnection(url.openConnection(), false);
        connection.setFollowRedirects(false);
        // 15 seconds becomes 15000 ms, which is applied to both connecting and reading.
        connection.urlConnection.setConnectTimeout(timeoutMillis);
        connection.urlConnection.setReadTimeout(timeoutMillis);
        connection.urlConnection.setAllowUserInteraction(false);
        connection.urlConnection.setUseCaches(false);
        connection.urlConnection.setRequestProperty("User-Agent",
                UserAgent.getUserAgent());
        return connection;
    }

    public static boolean isRedirect(int code) {
        return code >= 300 && code < 400;
    }

    public static URL getRedirectUrl(URL base, HttpConnection connection) throws IOException {
        int code = connection.getResponseCode();
        boolean redirect = isRedirect(code);
        if (redirect) {
            connection.consume();
            String location = connection.urlConnection.getHeaderField("Location");
            if (location != null) {
                // A relative Location is resolved against the current URL. A Location that cannot
                // be made into a URL throws, which ends the ping through the catch above.
                return new URL(base, location);
            }
        }
        return null;
    }
}
