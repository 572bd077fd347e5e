package unnamed;

import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

/**
 * A blob: download cannot be fetched from outside the page, so the page reads the blob as a data:
 * URL with SCRIPT's getBlobData and hands it back here, and it is downloaded from that.
 */
public class BlobDownloadHandler {
    public static final LazyTask<String> SCRIPT = LazyTask.fromCallable(() ->
            "function getBlobData(url) {"
            + " var xhr = new XMLHttpRequest(); xhr.open('GET', url, true); xhr.responseType = 'blob';"
            + " xhr.onload = function() { var reader = new FileReader();"
            + " reader.onloadend = function() { operamini_blobDownload.onBlobData(reader.result, xhr.response.type,"
            + " xhr.response.size); }; reader.readAsDataURL(xhr.response); }; xhr.send(); }");

    public final EvaluatingWebView webView;
    public final DownloadListener listener;

    public BlobDownloadHandler(EvaluatingWebView webView, DownloadListener listener) {
        this.webView = webView;
        this.listener = listener;
        webView.addJavascriptInterface(this, "operamini_blobDownload");
    }

    @JavascriptInterface
    public void onBlobData(String dataUrl, String mimeType, long size) {
        MainThreadUtils.post(() -> listener.onDownloadStart(dataUrl, null, null, mimeType, size));
    }
}
