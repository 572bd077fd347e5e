// Stands in for the WebView engine's page archiving (WebView.saveWebArchive), which the host's
// WebView lacks: writes the loaded page's address and title as a small MHTML file at the given
// path and answers the callback with that path on the main thread, as the engine does. Everything
// else is Robolectric's ShadowWebView.
package com.opera.android.browser.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

@Implements(WebView.class)
public class ShadowArchivingWebView extends ShadowWebView {
    @Implementation
    protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        String result = basename;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(basename), "UTF-8")) {
            out.write("Content-Location: " + getLastLoadedUrl() + "\r\n");
            out.write("Subject: " + getTitle() + "\r\n\r\n");
        } catch (IOException e) {
            result = null;
        }
        String path = result;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(path));
        }
    }
}
