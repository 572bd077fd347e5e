package unnamed;

import android.content.Context;

import com.opera.android.browser.Browser;
import com.opera.android.browser.obml.Platform;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboInterceptor;
import com.opera.android.turbo.TurboProxy;
import com.opera.android.turbo.TurboVideo;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class TurboManager {

    public final TurboProxyDelegate proxyDelegate = new TurboProxyDelegate();
    /**
     * Null means follow the compression setting. Non-null forces compression on or off for the
     * browser held in browserRef.
     */
    public Boolean compressionOverride;
    public WeakReference<Browser> browserRef;
    public AtomicReference<TurboProxy> turboProxyRef = new AtomicReference<TurboProxy>(null);
    /** Asked in turn whether a response that turns out to be a download belongs to their page. */
    public final ObserverList<PostDownloadHandler> downloadHandlers = new ObserverList<>();

    public class SettingsListener {

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Only the compression_mode key refreshes the proxy config; other settings are
            // ignored.
            if (event.key.equals("compression_mode")) {
                refreshProxy(TurboManager.this);
            }
        }

        @Subscribe
        public void onProxyPortChanged(TurboProxy.ProxyPortEvent event) {
            refreshProxy(TurboManager.this);
        }
    }

    public static AtomicReference<TurboManager> instance =
            new AtomicReference<TurboManager>(null);

    public TurboManager() {
        MainThreadUtils.initialize();
        ProxySettings.appContext = AppServices.appContext;
        EventBus.register(new ProxySettings.ConnectivityListener());
        ProxySettings.registerProxyReceiver();
        ProxySettings.restartProxyLookup();

        // start runs later through SessionTracker.schedule rather than inside the constructor.
        SessionTracker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        refreshConfig(TurboManager.this);
                    }
                },
                1048);
    }

    public static TurboManager getInstance() {
        MainThreadUtils.initialize();

        // The first call constructs the manager, and later calls return the stored one.
        if (instance.get() == null) {
            instance.set(new TurboManager());
        }

        return instance.get();
    }

    public static TurboProxy getProxy() {
        return getInstance().turboProxyRef.get();
    }

    public static boolean isCompressionEnabled() {
        // With the override set to false, the result is false even when the setting compresses;
        // with it null, the setting decides.
        Boolean compressionEnabled = (getInstance().compressionOverride);
        if (compressionEnabled == null) {
            return isCompressionMode();
        }
        return compressionEnabled;
    }

    public static boolean isCompressionMode() {
        SettingsManager settingsManager = LeanplumManager
                .getSettingsManager();
        return (settingsManager.getCompressionMode() != SettingsManager.CompressionMode.NO_COMPRESSION);

    }

    public static void updateForBrowser(final Browser browser, boolean compressionEnabled) {
        Browser.ViewType type = browser.getType();
        // Only WebView-engine browsers affect the override; any other engine returns without
        // change.
        if (type.engine != Browser.Engine.Webview) {
            return;
        }
        final TurboManager turboManager = getInstance();
        final boolean turbo = type == Browser.ViewType.WebviewTurbo;
        // No override is needed when compression is off for this browser or when its turbo type
        // already matches the global mode. The override is cleared only if this same browser set
        // it. Example: mode compressing, type WebviewTurbo and compressionEnabled true give turbo
        // == isCompressionMode, which leads to this branch.
        if (!compressionEnabled || (turbo == isCompressionMode())) {
            if (turboManager.browserRef != null &&
                    turboManager.browserRef.get() == browser) {
                turboManager.compressionOverride = null;
                turboManager.browserRef = null;
                turboManager.updateProxyConfig();
            }
        } else {
           // Otherwise the browser's type overrides the setting; for example, a non-turbo WebView
           // while the mode compresses sets the override to false. The config is reapplied only
           // when the override value actually changes.
           final Boolean old = turboManager.compressionOverride;
            turboManager.compressionOverride = turbo;
            turboManager.browserRef = new WeakReference<Browser>(browser);
            if (old == null || (old.booleanValue() != turbo)) {
                turboManager.updateProxyConfig();
            }
        }
    }

    public static String extractVideoUrl(String url) {
        // Returns null unless SessionTracker reports flag 1024.
        if (!SessionTracker.hasFlag(1024)) {
            return null;
        }

        String prefix = "http://127.0.0.1:";
        if (url.startsWith(prefix)) {
            int index = url.indexOf('/', prefix.length());
            if (index != -1) {
                String rawUrl = url.substring(index);
                return TurboVideo.nativeUnwrapVideoUrl(rawUrl);
            }
        }
        return null;
    }

    /**
     * Always returns null. Its only effect is posting a VideoEvent for non-local URLs that start
     * with http while compression is on and a proxy exists.
     */
    public static String postVideoEvent(String url) {
        if (!isCompressionEnabled()) {
            return null;
        }

        if (url.startsWith("http://127.0.0.1:")) {
            return null;
        }
        if (!url.startsWith("http")) {
            return null;
        }

        TurboProxy proxy = getProxy();
        if (proxy == null) {
            return null;
        }

        EventBus.post(new TurboProxy.VideoEvent(url, false, null));
        return null;
    }

    public final void updateProxyConfig() {
        Context appContext = AppServices.appContext;
        ProxyHelper.ProxyAddress address = null;
        if (isCompressionEnabled()) {
            TurboProxy proxy = getProxy();
            // A missing proxy or a port of zero or less leaves address null, which is what gets
            // passed to applyProxy.
            int port = (proxy == null) ? -1 : proxy.getPort();
            if (port > 0) {
                address = new ProxyHelper.ProxyAddress("127.0.0.1", port);
            }
        }
        ProxySettings.applyProxy(appContext, address, false, 0);
    }

    public static void refreshProxy(TurboManager turboManager) {
        turboManager.updateProxyConfig();
    }

    public static void refreshConfig(TurboManager turboManager) {
        turboManager.start();
    }

    public final void start() {
        MainThreadUtils.initialize();

        final TurboProxy turboProxy = new TurboProxy(proxyDelegate);

        // InitTask is queued on the proxy thread before the later SetupTask.
        TaskRunner.execute(turboProxy.proxyThread, turboProxy.new InitTask(), new Void[0]);

        turboProxy.bypassInterceptor = !TurboInterceptor.isSupported();

        turboProxy.setErrorMessages(
                AppServices.appContext.getString(R.string.dialog_message_connection_failed),
                AppServices.appContext.getString(R.string.dialog_message_cert_failed));

        // The static TurboProxy.instance is set before setup is queued. turboProxyRef is set only
        // afterwards, so getProxy returns null until then.
        TurboProxy.instance = turboProxy;

        // SetupTask receives a copy of the properties map, so later changes to
        // turboProxy.properties do not reach it.
        TaskRunner.execute(turboProxy.proxyThread, turboProxy.new SetupTask(
                ProxyHelper.detectProxy(AppServices.appContext),
                new HashMap<>(turboProxy.properties),
                TurboProxy.encodeOptions(turboProxy.options), Platform.getReksioTimestamp()), new Void[0]);

        turboProxyRef.set(turboProxy);

        SessionTracker.enableFlags(2);

        // This runs after turboProxyRef is set so that getProxy sees the new proxy's port.
        updateProxyConfig();

        // Registered last, so setting and port events refresh the config only once the proxy is
        // stored.
        EventBus.register(new SettingsListener());
    }

}
