/*
 * Detects the device proxy in the background and pushes it into WebView networking through
 * reflection. That is done either by handing a proxy-change intent straight to a registered
 * receiver, or by sending a static WebViewCore message. All state is static and shared:
 * fetchedProxy holds the detected proxy, pendingProxy the last requested one, appliedProxy the
 * last one delivered, and proxyTask the current lookup. A connectivity event or a system proxy
 * broadcast starts a lookup. Its result is stored and message 1 is posted to the main-looper
 * handler. That handler runs a forced apply, which reschedules itself with growing delays until
 * delivery succeeds or retries run out.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.opera.android.ConnectivityChangedEvent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

public class ProxySettings {

    public static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 drives both the post-lookup apply and the retries. arg1 carries the retry
            // count, and pendingProxy is reused, so a null request falls back to the latest
            // fetchedProxy.
            if (msg.what == 1) {
                applyProxy(AppServices.appContext, pendingProxy, true, msg.arg1);
                return true;
            }
            return false;
        }
    });

    public static Context appContext;
    public static ProxyChangeReceiver proxyReceiver;
    public static ProxyHelper.ProxyAddress fetchedProxy;
    public static ProxyHelper.ProxyAddress pendingProxy;
    public static ProxyHelper.ProxyAddress appliedProxy;
    public static ProxyLookupTask proxyTask;

    public static void startProxyLookup() {
        MainThreadUtils.initialize();
        // Replacing proxyTask makes any earlier lookup stale; its onPostExecute checks identity
        // and discards its result.
        proxyTask = new ProxyLookupTask(appContext);
        TaskRunner.execute(proxyTask, new Void[0]);
    }

    public static void restartProxyLookup() {
        MainThreadUtils.initialize();
        proxyTask = new ProxyLookupTask(appContext);
        TaskRunner.execute(proxyTask, new Void[0]);
    }

    public static void applyProxy(Context context, ProxyHelper.ProxyAddress proxy, boolean force, int retried) {
        MainThreadUtils.initialize();
        // Recorded before the enabled check, so a later retry or lookup re-applies what was last
        // requested even if proxying was off at the time.
        pendingProxy = proxy;
        if (proxy == null) {
            // A null request means no explicit proxy was requested, so the detected one is used.
            // It may itself be null, which clears the proxy.
            proxy = fetchedProxy;
        }

        if (!WebStateController.proxyEnabled) {
            return;
        }

        // Unforced calls skip work when the target equals the applied proxy by reference or by
        // host and port. Forced calls from the handler always deliver.
        if (!force) {
            if (proxy == appliedProxy) return;
            if (proxy != null && appliedProxy != null &&
                    proxy.port == appliedProxy.port && proxy.host.equals(appliedProxy.host)) {
                return;
            }
        }

        try {
            boolean sent;
            // The broadcast path is used only on KitKat and later, and only when the controller
            // asks for it; every other case uses the WebViewCore message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (WebStateController.useProxyBroadcast) {
                    sent = applyProxyWithSystemProps(context.getApplicationContext(), proxy);
                } else {
                    sent = sendWebViewProxyMessage(proxy);
                }
            } else {
                sent = sendWebViewProxyMessage(proxy);
            }

            // Only the broadcast path can report false, when no receiver is found. The delay is (2
            // << retried) * 10 ms: 20, 40, 80, 160, 320, then 640 ms for retried 0 to 5, giving
            // six retries at most.
            if (sent) {
                appliedProxy = proxy;
            } else if (retried < 6){
                // Retry later with a growing delay
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = retried + 1;
                handler.sendMessageDelayed(msg, (2 << retried) * 10);
            }
        } catch (Exception ignored) {}
    }

    public static void setSystemProxyProperties(String scheme, ProxyHelper.ProxyAddress proxy) {
        // For scheme "http" the keys are "http.proxyHost" and "http.proxyPort". A null proxy
        // removes both instead of setting them.
        String hostKey = BuilderUtil.concatStrStr(scheme, ".proxyHost");
        String portKey = BuilderUtil.concatStrStr(scheme, ".proxyPort");
        if (proxy != null) {
            System.setProperty(hostKey, proxy.host);
            System.setProperty(portKey, String.valueOf(proxy.port));
        } else {
            System.clearProperty(hostKey);
            System.clearProperty(portKey);
        }
    }

    public static boolean applyProxyWithSystemProps(Context context, ProxyHelper.ProxyAddress proxy)
            throws Exception {
        // Temporarily set the proxy system properties while notifying, then restore them.
        if (ProxyHelper.isLegacyKitKat) {
            // Locking on ProxyHelper.class serialises the save, change and restore of the
            // process-wide properties among callers using the same lock.
            synchronized (ProxyHelper.class) {
                // The clone is restored in finally, so the http and https properties are visible
                // only while the receiver runs, even if the broadcast throws.
                Properties originalProps = (Properties) System.getProperties().clone();
                try {
                    setSystemProxyProperties("http", proxy);
                    setSystemProxyProperties("https", proxy);
                    return sendProxyChangeBroadcast(context, proxy);
                } finally {
                    System.setProperties(originalProps);
                }
            }
        } else {
            return sendProxyChangeBroadcast(context, proxy);
        }
    }

    public static boolean sendProxyChangeBroadcast(Context context, ProxyHelper.ProxyAddress proxy)
            throws Exception {
        Object proxyInfo = null;
        Intent intent = new Intent(android.net.Proxy.PROXY_CHANGE_ACTION);

        if (proxy != null) {
            // After KitKat the proxy is wrapped in ProxyInfo and put under both the standard extra
            // and "proxy". On KitKat the ProxyProperties object goes only under "proxy". Both are
            // built reflectively from host, port and a null third argument.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                proxyInfo = CoroutineUtils.createInstance("android.net.ProxyInfo",
                        new Class[] {String.class, int.class, String.class},
                        new Object[] {proxy.host, proxy.port, null});

                intent.putExtra(android.net.Proxy.EXTRA_PROXY_INFO, (Parcelable) proxyInfo);
                intent.putExtra("proxy", (Parcelable) proxyInfo);
            } else {
                proxyInfo = CoroutineUtils.createInstance("android.net.ProxyProperties",
                        new Class[] {String.class, int.class, String.class},
                        new Object[] {proxy.host, proxy.port, null});
                intent.putExtra("proxy", (Parcelable) proxyInfo);
            }
        } else {
            // A null proxy still sends the intent, with both extras set to null.
            intent.putExtra(android.net.Proxy.EXTRA_PROXY_INFO, (Parcelable) null);
            intent.putExtra("proxy", (Parcelable) null);
        }

        // Find the registered proxy change listener and call its onReceive directly.
        Object mLoadedApk = CoroutineUtils.getFieldValue(context, "mLoadedApk", null);
        Map<?, Map<?, ?>> mReceivers =
                (Map<?, Map<?, ?>>) CoroutineUtils.getFieldValue(mLoadedApk, "mReceivers", null);
        Object proxyReceiver = null;
        byName:
        for (Map<?, ?> map : mReceivers.values()) {
            for (Object receiver : map.keySet()) {
                // First pass matches receivers whose own class name contains ProxyChangeListener.
                if (receiver.getClass().getName().contains("ProxyChangeListener")) {
                    proxyReceiver = receiver;
                    break byName;
                }
            }
        }

        if (proxyReceiver == null) {
            // Second pass, used only when the first finds nothing, matches receivers that declare
            // a field whose type name contains ProxyChangeListener.
            byField:
            for (Map<?, ?> map : mReceivers.values()) {
                for (Object receiver : map.keySet()) {
                    Field[] fields = receiver.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getType().getName().contains("ProxyChangeListener")) {
                            proxyReceiver = receiver;
                            break byField;
                        }
                    }
                }
            }
        }

        if (proxyReceiver == null) {
            return false;
        }

        // onReceive is called directly on the found receiver instead of broadcasting the intent
        // system-wide.
        CoroutineUtils.invokeMethod(proxyReceiver, "onReceive",
                new Class[] {Context.class, Intent.class}, context, intent);

        return true;
    }

    public static boolean sendWebViewProxyMessage(ProxyHelper.ProxyAddress proxy) throws Exception {
        Object proxyProperties = null;
        if (proxy != null) {
            proxyProperties = CoroutineUtils.createInstance("android.net.ProxyProperties",
                    new Class[] {String.class, int.class, String.class},
                    new Object[] {proxy.host, proxy.port, null});
        }

        // The quiet invocation is followed by an unconditional true, so this path never triggers
        // the retry loop in applyProxy.
        CoroutineUtils.invokeStaticMethodQuiet("android.webkit.WebViewCore", "sendStaticMessage",
                new Class[] {int.class, Object.class},
                new Object[] {193, proxyProperties});

        return true;
    }

    public static synchronized void registerProxyReceiver() {
        // Synchronized with an early return, so at most one receiver is registered on appContext.
        if (proxyReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.Proxy.PROXY_CHANGE_ACTION);
        proxyReceiver = new ProxyChangeReceiver();
        appContext.registerReceiver(proxyReceiver, intentFilter);
    }

    public static void setProxy(Context context, ProxyHelper.ProxyAddress proxy) {
        // Entry point for callers: an unforced apply starting at retry count zero.
        applyProxy(context, proxy, false, 0);
    }

    public static class ConnectivityListener {
        public ConnectivityListener() {}

        @Timed
        public void onConnectivityChanged(ConnectivityChangedEvent event) {
            // Only a transition to connected starts a new lookup; disconnects are ignored.
            if (event.state.isConnected()) {
                startProxyLookup();
            }
        }
    }

    public static class ProxyChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions delivered to this receiver are ignored.
            if (!android.net.Proxy.PROXY_CHANGE_ACTION.equals(intent.getAction())) {
                return;
            }

            startProxyLookup();
        }
    }

    public static class ProxyLookupTask extends AsyncTask<Void, Void, ProxyHelper.ProxyAddress> {

        public final Context context;

        public ProxyLookupTask(Context context) {
            this.context = context;
        }

        @Override
        public ProxyHelper.ProxyAddress doInBackground(Void... params) {
            // Runs off the main thread; the result arrives in onPostExecute on the main thread.
            return ProxyHelper.detectProxy(context);
        }

        @Override
        public void onPostExecute(ProxyHelper.ProxyAddress proxy) {
            // Only the latest task may publish. A result from a superseded lookup is dropped
            // without touching shared state.
            if (proxyTask == this) {
                fetchedProxy= proxy;
                proxyTask = null;
                // Posting message 1 with arg1 zero, instead of applying here, routes the result
                // through the handler's forced apply and its retry counting.
                handler.sendEmptyMessageDelayed(1, 10);
            }
        }
    }

}
