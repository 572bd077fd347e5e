// Stands in for the find-in-page part of the system WebView (findAllAsync, findNext, clearMatches
// and the find listener), which Robolectric's WebView lacks: the page's text is the body that the
// loaded URL serves, and the matches are counted in it, without the markup, ignoring case.
package com.opera.android.browser.webview;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowFindingWebView extends ShadowWebView {
    private WebView.FindListener findListener;
    private int matchCount;
    private int activeMatch;

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        String text = pageText().toLowerCase(Locale.ROOT);
        String needle = find.toLowerCase(Locale.ROOT);
        matchCount = 0;
        for (int i = needle.isEmpty() ? -1 : text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + needle.length())) {
            matchCount++;
        }
        activeMatch = 0;
        // The real WebView answers after the call returns, once the listener is set.
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        handler.post(this::report);
    }

    @Implementation
    protected void findNext(boolean forward) {
        if (matchCount > 0) {
            activeMatch = (activeMatch + (forward ? 1 : matchCount - 1)) % matchCount;
        }
        report();
    }

    @Implementation
    protected void clearMatches() {
        matchCount = 0;
        activeMatch = 0;
    }

    private void report() {
        if (findListener != null) {
            findListener.onFindResultReceived(activeMatch, matchCount, true);
        }
    }

    private String pageText() {
        String url = getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ");
        } catch (IOException e) {
            return "";
        }
    }
}
