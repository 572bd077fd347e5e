// Stands in for the system WebView's hand-over of a response it does not show as a page: when a
// loaded http(s) address answers with "Content-Disposition: attachment" or with a type other than
// a page, text or image, the engine gives the address, its user agent, the disposition, the type
// and the length to the DownloadListener on the main thread and stays on the page it showed, as
// the real WebView does. A page it shows gets the client callbacks of a successful load (started,
// progress, finished), as the real WebView gives them. Everything else is Robolectric's ShadowWebView.
package com.opera.android.browser.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowDownloadingWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;

    /** ShadowWebView's loadUrl(url) comes here too. */
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (!handOver(url)) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }
    }

    private boolean handOver(String url) {
        DownloadListener listener = getDownloadListener();
        if (listener == null || !url.startsWith("http")) {
            return false;
        }
        String disposition;
        String type;
        long length;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            disposition = connection.getHeaderField("Content-Disposition");
            type = connection.getContentType();
            length = connection.getContentLengthLong();
            connection.disconnect();
        } catch (IOException e) {
            return false;
        }
        String mime = type == null ? "" : type.split(";")[0].trim();
        boolean page = mime.equals("text/html") || mime.equals("text/plain") || mime.startsWith("image/");
        if (page && (disposition == null || !disposition.toLowerCase().startsWith("attachment"))) {
            return false;
        }
        String userAgent = realWebView.getSettings().getUserAgentString();
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onDownloadStart(url, userAgent, disposition, mime, length));
        return true;
    }
}
