/*
 * Detects audio and video in a WebviewBrowserView page and sends it to a download or a stream
 * player. injectScriptIfNeeded evaluates a script in the page unless the page's host is filtered
 * out. That script reports media elements and download requests back through the JavaScript
 * interface registered in the constructor. Those callbacks move to the web view's thread and then
 * record media links or queue downloads whose DownloadCallback points back here.
 * onPlaybackPositionChanged later tells the page to seek and play. The current MediaPlaybackScript
 * is shared state: every command to the page goes through it and is skipped while it is null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.opera.android.browser.Browser;
import com.opera.android.browser.MediaLinksChangedEvent;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import com.opera.android.browser.UserAgent;
import com.opera.android.browser.webview.SecureJsInterface;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for playback of media links in WebviewBrowserView
 */
public class MediaPlaybackController implements MediaHandlerListener {

    /**
     * Script source whose placeholder object name is replaced in injectScript before it is
     * evaluated.
     */
    public static final ScriptResource script = ScriptResource.fromResource(R.raw.media_handler);

    // Cached list of filters, used when the services do not provide one.
    public List<FilterSource.Filter> cachedFilters;
    public final WebviewBrowserView browserView;
    /**
     * Null until a script is injected; each injection replaces it, and every page command checks
     * it for null first.
     */
    public MediaPlaybackScript playbackScript;

    /**
     * Forwards play time from streams started in tryHandleMediaUrl to the event bus, tagged with
     * the Webview engine.
     */
    public final PlayTimeCallback durationListener = new PlayTimeCallback() {
        @Override
        public void onPlayTime(MediaTypeMap.MediaType type, long millisPlayed) {
            EventBus.post(new TabMediaPlayDurationEvent(Browser.Engine.Webview, type, millisPlayed));
        }
    };

    @SuppressLint("AddJavascriptInterface")
    public MediaPlaybackController(WebviewBrowserView browserView) {
        this.browserView = browserView;
        // The injected script calls onMediaElementFound and download on this object under the name
        // MediaPlaybackHandler.
        this.browserView.webView.addJavascriptInterface(new MediaPlaybackJsInterface(), "MediaPlaybackHandler");
    }

    /***
     * Injects the media handler script unless the url is null or an operaui url, or its host
     * matches one of the filters.
     */
    public void injectScriptIfNeeded(String url) {
        if (UrlUtils.isOperauiUrl(url)) {
            return;
        }

        // A null url leaves this false, and a url whose host is empty is injected without any
        // filter check.
        boolean shouldInject = false;
        if (url != null) {
            shouldInject = true;
            String host = DeviceUtils.getHost2(url);
            if (!TextUtils.isEmpty(host)) {
                List<FilterSource.Filter> allFilters = RecommendedSettings.getInstance().getServices().filters;
                // Filters from the services take precedence; otherwise the local FilterSource list
                // is loaded on first need and kept in cachedFilters for later calls.
                if (allFilters == null) {
                    // Let's fall back to the cache
                    if (cachedFilters == null) {
                        cachedFilters = RecommendedSettings.getFilters(new FilterSource());
                    }
                    allFilters = cachedFilters;
                }

                // Any single matching filter blocks injection for this host.
                for (FilterSource.Filter filter : allFilters) {
                    if (filter.matches(host)) {
                        shouldInject = false;
                        break;
                    }
                }
            }
        }

        if (shouldInject) {
            playbackScript = new MediaPlaybackScript();
            playbackScript.injectScript();
        }
    }

    @Override
    public void onPlaybackPositionChanged(BaseFragment fragment, long positionMillis, boolean isVideo, Download item) {
        DownloadOwner sourcePage = item != null ? item.getOwner() : null;
        // Only downloads queued by the download callback below carry a DownloadCallback owner;
        // other downloads, and a null item, are ignored.
        if (!(sourcePage instanceof DownloadCallback)) {
            return;
        }

        DownloadCallback downloadCallback = (DownloadCallback) sourcePage;
        MediaPlaybackScript script = playbackScript;
        if (script != null) {
            // toSeconds truncates, so 90500 ms seeks to 90 s; for video the value sent is replaced
            // by Integer.MAX_VALUE.
            long posSeconds = TimeUnit.MILLISECONDS.toSeconds(positionMillis);
            if (isVideo) {
                posSeconds = Integer.MAX_VALUE;
            }

            // The page is identified by the page url stored in the callback when the download was
            // queued.
            script.seekAndPlay(downloadCallback.url, posSeconds);
        }
    }

    /**
     * Returns {@code true} if URL was media and was played or downloaded.
     *
     * @param url the url to try playback
     * @return {@code true} if the url was handled, false otherwise
     */
    public boolean tryHandleMediaUrl(String url) {
        if (url == null) {
            return false;
        }

        String path = Uri.parse(url).getPath();
        // File page paths are left to the browser.
        if (UrlUtils.isFilePageUrl(path)) {
            return false;
        }

        MediaTypeMap mediaTypeMap = MediaTypeMap.getInstance();
        MediaTypeMap.MediaType mimeType = mediaTypeMap.detectMediaType(url, null);
        // Audio or video types are queued as a download rather than played, while other playable
        // media goes to a stream player.
        if (mediaTypeMap.isAudioOrVideo(mimeType)) {
            String referrer = browserView.webView.getUrl();
            String userAgent = UserAgent.getUserAgent();
            // A null name from buildFileName falls back to an empty folder string.
            String saveFolder = DownloadUtils.buildFileName(null, url, null, false);

            if (saveFolder == null) {
                saveFolder = "";
            }

            boolean isPrivateUrl = !TextUtils.isEmpty(null);
            DownloadRequest request = DownloadUtils.getFileName(saveFolder);
            WebviewDownload download = new WebviewDownload(url, saveFolder, referrer,
                    isPrivateUrl, userAgent, 0, null, request, null);
            AppServices.getDownloadManager().addDownload(download, true, browserView);
            return true;
        } else if (MediaTypeMap.getInstance().isPlayableMedia(url, null)) {
            PlayerFragment.Handle r = (PlayerFragment.Handle) AppUtils.createStreamPlaybackHandleSimple(
                    AppServices.appContext, url, browserView.webView.getUrl(), null);
            // Playback starts at the beginning.
            r.mode = PlayerMode.STANDARD;
            // Play time of this stream is reported through durationListener.
            r.player.controller.state.playTimeListener = new PlayTimeListener(r, durationListener);
            // The result of start decides whether the url counts as handled.
            return r.start();
        }
        return false;
    }

    /**
     * Javascript interface through which the injected script reports media elements and download
     * requests.
     */
    public class MediaPlaybackJsInterface extends SecureJsInterface {

        @JavascriptInterface
        public void onMediaElementFound(String[] urlArray, String title,
                                        String mediaType,  String referrer) {
            // Only the first url is used, and calls with no url or no media type are dropped.
            if (urlArray == null || urlArray.length <= 0 || TextUtils.isEmpty(urlArray[0])) {
                return;
            }

            if (TextUtils.isEmpty(mediaType)) {
                return;
            }

            // JavaScript interface calls arrive off the UI thread, so the list and view work is
            // posted to the web view.
            browserView.webView.post(() -> {
                // 2 for video, 1 for audio, 0 otherwise
                int type = 0;
                String url = urlArray[0];
                // For example, "video" gives 2, "audio" gives 1 and any other value gives 0.
                switch (mediaType) {
                    case "video":
                        type = 2;
                        break;
                    case "audio":
                        type = 1;
                        break;
                }

                if (!browserView.canUseTurbo() || !UrlUtils.isHttpUrl(url)) {
                    return;
                }

                // Urls already in mediaLinks are not added twice.
                boolean newMediaLink = !DeviceUtils.containsMatch(browserView.mediaLinks,
                        element -> TextUtils.equals(element.url, url));

                if (newMediaLink) {
                    browserView.mediaLinks.add(new MediaLink(url, "", type, referrer));
                    // The event fires only when the list goes from empty to one link, not for
                    // later additions.
                    if (browserView.mediaLinks.size() == 1) {
                        EventBus.post(new MediaLinksChangedEvent(browserView.host.getTab()));
                    }
                }
            });
        }

        @JavascriptInterface
        public void download(String[] urlArray, String pageUrl, boolean seekFrom) {
            // Pauses the page's media, then queues a download for the first url that is a media
            // file and stops there; the callback keeps pageUrl and seekFrom for a later seek.
            browserView.webView.post(() -> {
                MediaPlaybackScript script = playbackScript;
                if (script != null) {
                    script.pauseMedia(pageUrl);
                }

                for (String url : urlArray) {
                    if (MediaTypeMap.getInstance().isMediaFile(url, null)) {
                        String referrer = browserView.webView.getUrl();
                        String userAgent = UserAgent.getUserAgent();
                        DownloadCallback donwloadCb = new DownloadCallback(pageUrl, seekFrom, MediaPlaybackController.this);
                        String folder = DownloadUtils.buildFileName(null, url, null, false);

                        if (folder == null) {
                            folder = "";
                        }

                        boolean isPrivateUrl = !TextUtils.isEmpty(null);
                        DownloadRequest request = DownloadUtils.getFileName(folder);
                        WebviewDownload download = new WebviewDownload(url, folder, referrer, isPrivateUrl, userAgent, 0, null, request, donwloadCb);
                        AppServices.getDownloadManager().addDownload(download, false, browserView);
                        return;
                    }
                }

                // No media file url was found, so resume playback
                script = playbackScript;
                if (script != null) {
                    script.removeScriptAndPlay(pageUrl);
                }
            });
        }
    }

    /**
     * Encodes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String toJsStringContent(String value) {
        // String.valueOf turns null into the text null.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || "-_.:/?&=%#+~,;@!*()$[]".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void removeScriptAndPlay(MediaPlaybackController mediaPlaybackController, String pageUrl) {
        MediaPlaybackScript script = mediaPlaybackController.playbackScript;
        if (script != null) {
            script.removeScriptAndPlay(pageUrl);
        }
    }

    /**
     * Download owner for downloads started from the media handler script.
     */
    public static class DownloadCallback implements DownloadOwner {
        public final String url;
        public final boolean seekFrom;
        /**
         * Held weakly, so a pending download does not keep the controller reachable.
         */
        public final WeakReference<MediaPlaybackController> owner;

        public DownloadCallback(String url, boolean seekFrom, MediaPlaybackController seekHandler) {
            this.url = url;
            this.seekFrom = seekFrom;
            owner = new WeakReference<>(seekHandler);
        }
    }

    /**
     * Injected MediaHandler script with embedded methods to pause, release, seek media elements in
     * WebviewBrowserView.
     */
    public class MediaPlaybackScript {
        /**
         * Injects the main script and exposes the same via Window.
         */
        public void injectScript() {
            String s = script.getSource();
            // The placeholder is replaced with the same window property name that the methods
            // below address.
            s = s.replaceAll("PARAM_MEDIA_HANDLER_OBJECT_NAME", "____opera_mediahandler");
            browserView.webView.evaluate(s);
        }

        /**
         * Evaluates script (mostly to pause, resume and seek) on WebviewBrowserView if the view is
         * visible
         *
         * @param script javascript to run on webview
         */
        public final void evaluateScript(String script) {
            // Commands are dropped, not queued, while the view is hidden.
            if (!browserView.visible) {
                return;
            }

            browserView.webView.evaluate(script);
        }

        /**
         * Seeks to the given position in seconds
         */
        public void seekAndPlay(String url, long posInSeconds) {
            // The url is escaped before it is placed inside the single quotes.
            evaluateScript(String.format(Locale.US, "window['%s']['playFromPosition']('%s', %d)",
                    "____opera_mediahandler", toJsStringContent(url), Long.valueOf(posInSeconds)));
        }

        /**
         * Pauses the media for the given url
         */
        public void pauseMedia(String url) {
            evaluateScript(String.format(Locale.US, "window['%s']['pause']('%s')",
                    "____opera_mediahandler", toJsStringContent(url)));
        }

        public void removeScriptAndPlay(String pageUrl) {
            evaluateScript(String.format(Locale.US, "window['%s']['removeScriptAndPlay']('%s')",
                    "____opera_mediahandler", toJsStringContent(pageUrl)));
        }
    }
}
