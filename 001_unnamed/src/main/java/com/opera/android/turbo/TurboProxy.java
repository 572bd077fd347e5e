package com.opera.android.turbo;

import android.net.Uri;
import android.os.AsyncTask;

import com.opera.android.libturbo.Proxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.ExtendedErrorCode;
import unnamed.MainThreadUtils;
import unnamed.ProxyHelper;
import unnamed.TurboProxyDelegate;

/**
 * The local compression proxy that the web views load through. Its work runs on one proxy thread;
 * what it reports comes back as events on the main thread.
 */
public class TurboProxy extends Proxy {

    public static TurboProxy instance;

    public final TurboProxyDelegate delegate;
    public final Map<String, String> properties = new HashMap<>();
    public final Map<String, String> options = new HashMap<>();
    public final AtomicBoolean statsEnabled = new AtomicBoolean(true);
    public final ExecutorService proxyThread = Executors.newSingleThreadExecutor();
    public volatile int port = -1;
    public String proxyName;
    public boolean reportingEnabled;
    public boolean bypassInterceptor;
    public boolean privateMode;
    public String errorCredentials;
    public String errorMismatch;

    public TurboProxy(TurboProxyDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only web pages with a host are reported to the proxy.
     */
    public static boolean shouldTrack(Uri uri) {
        String scheme = uri.getScheme();
        return ("http".equals(scheme) || "https".equals(scheme)) && uri.getHost() != null;
    }

    /**
     * The options as "key=value" pairs joined by ';'.
     */
    public static String encodeOptions(Map<String, String> options) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(option.getKey()).append('=').append(option.getValue());
        }
        return sb.toString();
    }

    public int getPort() {
        return port;
    }

    public void execute(Runnable task) {
        proxyThread.execute(task);
    }

    public void setErrorMessages(String credentials, String mismatch) {
        errorCredentials = credentials;
        errorMismatch = mismatch;
        execute(() -> setErrorStrings(credentials, mismatch));
    }

    public void setEnabled(boolean enabled) {
        execute(() -> control(enabled ? "reporting on" : "reporting off"));
    }

    // Kept for the proxy session; the native side is not told of it yet.
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public void sendDebugMessage(String message) {
        execute(() -> control(message));
    }

    public void onNavigation(String url, int origin, int requestId) {
        execute(() -> reportMainFrameUrl(url, requestId, origin));
    }

    public void onResourceRequested(String url, String origin) {
        execute(() -> reportResourceUrl(url, origin));
    }

    public void onSettingChanged(String section, String key, String value) {
        properties.put(section + "." + key, value);
    }

    @Override
    public void statsCallback(long bytesIn, long bytesOut, int slotsConnected, int slotsWaiting,
            int httpRequests) {
        postOnMain(new ServerConnectionEvent(slotsConnected, null));
    }

    @Override
    public void videoCallback(String contentId, boolean isLive) {
        postOnMain(new VideoEvent(contentId, false, isLive));
    }

    @Override
    public void bypassCallback(String contentUrl, String referer, boolean newTab) {
        postOnMain(new BypassEvent(contentUrl, referer, newTab));
    }

    @Override
    public void requestSentCallback(int tabId, long timestamp) {
        postOnMain(new TurboRequestSentEvent(tabId, timestamp));
    }

    public static void postOnMain(Object event) {
        MainThreadUtils.post(() -> EventBus.post(event));
    }

    /**
     * Starts the proxy on its thread; the port it listens on, or 0 when it could not start, is
     * posted as a ProxyPortEvent.
     */
    public class InitTask extends AsyncTask<Void, Void, Integer> {
        @Override
        public Integer doInBackground(Void... params) {
            String cacheDir = AppServices.appContext.getCacheDir().getAbsolutePath();
            return init(cacheDir, cacheDir, null, null, 0L, null, null, null, null, null, true,
                    false, null, null, null, 0, 0, new String[0], new String[0]);
        }

        @Override
        public void onPostExecute(Integer result) {
            port = result != null ? result : 0;
            EventBus.post(new ProxyPortEvent(port));
        }
    }

    /**
     * Hands the system proxy, the proxy's properties and options and the server time offset to
     * the proxy.
     */
    public class SetupTask extends AsyncTask<Void, Void, Void> {
        public final ProxyHelper.ProxyAddress systemProxy;
        public final HashMap<String, String> properties;
        public final String encodedOptions;
        public final long timeDelta;

        public SetupTask(ProxyHelper.ProxyAddress systemProxy, HashMap<String, String> properties,
                String encodedOptions, long timeDelta) {
            this.systemProxy = systemProxy;
            this.properties = properties;
            this.encodedOptions = encodedOptions;
            this.timeDelta = timeDelta;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (systemProxy != null) {
                setProxy(systemProxy.host, systemProxy.port);
            }
            control("options " + encodedOptions);
            control("time-delta " + timeDelta);
            return null;
        }
    }

    public static class AdsBlockedEvent {
        public final int count;

        public AdsBlockedEvent(int count) {
            this.count = count;
        }
    }

    public static class TurboRequestSentEvent {
        public final int requestId;
        public final long sentTime;

        public TurboRequestSentEvent(int requestId, long sentTime) {
            this.requestId = requestId;
            this.sentTime = sentTime;
        }
    }

    /**
     * value is the number of connected slots; with none, error says why, or is null.
     */
    public static class ServerConnectionEvent {
        public final int value;
        public final ExtendedErrorCode error;

        public ServerConnectionEvent(int value, ExtendedErrorCode error) {
            this.value = value;
            this.error = error;
        }
    }

    public static class BypassEvent {
        public final String url;
        public final String referrer;
        public final boolean newTab;

        public BypassEvent(String url, String referrer, boolean newTab) {
            this.url = url;
            this.referrer = referrer;
            this.newTab = newTab;
        }
    }

    public static class BadDateEvent {
    }

    public static class VideoEvent {
        public final String url;
        public final boolean silent;
        public final Boolean live;

        public VideoEvent(String url, boolean silent, Boolean live) {
            this.url = url;
            this.silent = silent;
            this.live = live;
        }
    }

    public static class ProxyPortEvent {
        public final int port;

        public ProxyPortEvent(int port) {
            this.port = port;
        }
    }
}
