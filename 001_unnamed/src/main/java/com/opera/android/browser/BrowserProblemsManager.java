/*
 * Tracks network state and a delayed HTTP probe after page loads, and uses them to decide when to
 * show a sheet offering to temporarily disable data savings. onPageLoad schedules a
 * ConnectivityCheck on the main thread after a delay chosen from connection speed and signal
 * level; its response sets connectivityCheckPending, which maybeShowPopup combines with
 * networkAvailable. PopupCallback either starts a one-hour compression override through
 * startCheckTimer or refills pendingRetries through resetRetries. A network loss or a sent turbo
 * request can cancel the check.
 */
package com.opera.android.browser;

import android.os.Build;
import android.os.SystemClock;

import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.BuilderUtil;
import unnamed.DownloadPrefs;
import unnamed.EventBus;
import unnamed.FeatureFlags;
import unnamed.HttpClient;
import unnamed.Dispatcher;
import unnamed.SlideInPopup;
import unnamed.HttpResponse;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.ServerPresets;
import unnamed.SignalStrength;
import unnamed.Timed;
import unnamed.ValueEnum;

public class BrowserProblemsManager {
    /**
     * One hour, 3,600,000 ms: the delay before retryTask ends a compression override.
     */
    public static final long checkIntervalMillis = TimeUnit.HOURS.toMillis(1);

    /**
     * Set by onPageLoad. cancelCheck acts only while it is non-null and clears it once it cancels.
     */
    public String pendingUrl;

    public boolean networkAvailable;

    /**
     * Set from the probe's status in parseResponse, cleared by onPageLoad and onResult, forced
     * true by cancelCheck, and read by maybeShowPopup.
     */
    public boolean connectivityCheckPending;

    public long lastCheckTime;
    /**
     * Number of automatic popups still to suppress; resetRetries refills it to 5 and
     * startCheckTimer sets it to 0.
     */
    public int pendingRetries;

    public static class ConnectivityCheckSuccessEvent {

        public final boolean succeeded;

        public ConnectivityCheckSuccessEvent(boolean succeeded) {
            this.succeeded = succeeded;
        }
    }

    /**
     * Keeps networkAvailable current; losing the network also cancels any scheduled or running
     * probe.
     */
    public final DownloadPrefs.Listener networkListener =
            new DownloadPrefs.Listener() {
        @Override
        public void onNetworkChanged(DownloadPrefs.NetworkStateEvent event) {
            networkAvailable = event.isConnected();
            if (!networkAvailable) {
                connectivityCheck.cancel();
            }
        }
    };

    public static class DialogEvent {

        public final ValueEnum type;

        public DialogEvent(ValueEnum type) {
            this.type = type;
        }

    }

    /**
     * Popup listener that reports each choice on the EventBus and adjusts this manager's timer or
     * retry count.
     */
    public class PopupCallback implements TemporaryDisableDataSavingsPopup.Listener {
        public final BrowserView delegate;
        public final String url;

        public PopupCallback(BrowserView object, String url) {
            delegate = object;
            this.url = url;
        }

        @Override
        public void onReload() {
            EventBus.post(new DialogEvent(ValueEnum.RELOAD));
            // The override timer starts before the host is checked, so it runs even when a null
            // host skips the reload.
            startCheckFor(BrowserProblemsManager.this);

            final BrowserView.Host host = delegate.getHost();
            if (host == null) {
                BuilderUtil.logDfError("Null delegate");
                return;
            }

            host.getTab().loadUrl(url, null,
                    Browser.NavigationReason.Reload);
        }

        @Override
        public void onDialogResult(ValueEnum theValue) {
            // Retries are reset for every result, including null, but only a non-null value is
            // posted.
            cancelCheckFor(BrowserProblemsManager.this);
            if (theValue == null) {
                return;
            }

            EventBus.post(new DialogEvent(theValue));
        }

        @Override
        public void onCancel() {
            EventBus.post(new DialogEvent(ValueEnum.CANCEL));
            cancelCheckFor(BrowserProblemsManager.this);
        }

    }

    public static void cancelCheckFor(BrowserProblemsManager browserProblemsManager) {
        browserProblemsManager.resetRetries();
    }

    public static void startCheckFor(BrowserProblemsManager manager) {
        manager.startCheckTimer();
    }

    /**
     * Checks if connectivity is possibly limited.
     */
    public class ConnectivityCheck implements Runnable {
        public HttpClient.RequestConfig request;
        public boolean scheduled;

        /**
         * Removes only a pending scheduled run and reports whether there was one; unlike cancel,
         * it leaves an in-flight request running.
         */
        public final boolean cancelScheduled() {
            if (this.scheduled) {
                MainThreadUtils.cancel(this);
                this.scheduled = false;
                return true;
            }
            return false;
        }

        public void cancel() {
            if (this.scheduled) {
                MainThreadUtils.cancel(this);
                this.scheduled = false;
            }
            if (this.request != null) {
                this.request.complete();
            }
        }

        @Override
        public void run() {
            // Cleared first because this run is no longer pending. Without a network the probe is
            // skipped unless ServerPresets is enabled.
            this.scheduled = false;
            if (!networkAvailable && !ServerPresets.isEnabled) {
                return;
            }
            this.request = new HttpClient.RequestConfig(
                    "http://connectivitycheck.android.com/generate_204",
                    HttpClient.RequestConfig.HttpMethod.GET, new HttpClient.RequestConfig.RetryPolicy(1, 5),
                    HttpClient.RequestMode.NETWORK_TEST) {
                @Override
                public boolean parseResponse(HttpResponse response) throws IOException {
                    // connectivityCheckPending becomes true only for status 204, and the request
                    // reference is dropped.
                    boolean emptyResponse = response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT;
                    connectivityCheckPending = emptyResponse;
                    request = null;

                    return false;
                }

                @Override
                public boolean handleResponse(HttpResponse response) throws IOException {
                    return false;
                }

                @Override
                public void onResult(boolean status, String reason) {
                    connectivityCheckPending = false;
                    request = null;
                }
            };
            ((Dispatcher) AppServices.getHttpClient()).enqueue(this.request);
        }
    }

    public final ConnectivityCheck connectivityCheck = new ConnectivityCheck();

    /**
     * Runs one hour after the latest startCheckTimer: clears lastCheckTime and turns the
     * compression override back off.
     */
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            lastCheckTime = 0;
            LeanplumManager.getSettingsManager().setCompressionOverride(false);
        }
    };

    public BrowserProblemsManager() {
        // Seeded with the current state before registering, so networkAvailable is correct before
        // the first change event.
        networkListener.onNetworkChanged(AppServices.getDownloadPrefs().getState());
        AppServices.getDownloadPrefs().addListener(networkListener);
        EventBus.register(new TurboRequestListener());
    }

    /**
     * Does nothing when compression is off. Otherwise it zeroes pendingRetries, turns the override
     * on, records the time and reschedules retryTask. Cancelling first keeps a single pending
     * task, so repeated calls move the override's end to one hour after the latest call.
     */
    public final void startCheckTimer() {
        if (LeanplumManager.getSettingsManager().getCompressionMode() ==
                SettingsManager.CompressionMode.NO_COMPRESSION) {
            return;
        }

        pendingRetries = 0;
        LeanplumManager.getSettingsManager().setCompressionOverride(true);
        lastCheckTime = SystemClock.elapsedRealtime();
        MainThreadUtils.cancel(retryTask);
        MainThreadUtils.postDelayed(retryTask, checkIntervalMillis);
    }

    /**
     * Returns true only when a sheet is shown; a manual load skips the probe evaluation. For an
     * automatic load, possiblyBroken needs both a network and a set flag, or either one when
     * ServerPresets is enabled. When it holds, each positive pendingRetries suppresses one popup:
     * with 5, the next five are suppressed and the sixth is shown. When it does not hold, a false
     * event is posted only while a request exists, and the probe is cancelled.
     */
    public boolean maybeShowPopup(BrowserView delegate,
                                  String url, boolean manual) {
        if (!isCheckEnabled(manual)) {
            return false;
        }

        boolean possiblyBroken = ServerPresets.isEnabled ?
                (networkAvailable || connectivityCheckPending)
                : (networkAvailable && connectivityCheckPending);

        if (!manual) {
            if (possiblyBroken) {
                EventBus.post(new ConnectivityCheckSuccessEvent(true));
                if (pendingRetries > 0) {
                    --pendingRetries;
                    return false;
                }
            } else {
                if (connectivityCheck.request != null) {
                    EventBus.post(new ConnectivityCheckSuccessEvent(false));
                }
                connectivityCheck.cancel();
                return false;
            }

        }

        final BrowserView.Host host = delegate.getHost();
        if (host == null) {
            BuilderUtil.logDfError("Null delegate");
            return false;
        }

        final SlideInPopup.SheetHolder popup =
                TemporaryDisableDataSavingsPopup.createSheetHolder(new PopupCallback(delegate, url));
        host.showSheet(popup);
        return true;
    }

    /**
     * True only when the feature flag is on, compression is not off, and either a signal level is
     * known or the load is manual.
     */
    public final boolean isCheckEnabled(final boolean manualPageLoad) {
        return FeatureFlags.CONNECTIVITY_CHECK.enabled
                && (SignalStrength.getInstance().getLevel() != null || manualPageLoad) &&
                LeanplumManager.getSettingsManager().getCompressionMode() !=
                        SettingsManager.CompressionMode.NO_COMPRESSION;
    }

    public void onProgress(BrowserView delegate, boolean manualRetry, int progress) {
        // Applies only below API 23 and above 70 percent progress, e.g. 71 triggers and 70 does
        // not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && progress > 70) {
            applyDataSavings(delegate, manualRetry);
        }
    }

    /**
     * A manual retry destroys the host's tab; otherwise the tab's state is saved. A null host is
     * logged, while a null tab is ignored silently.
     */
    public final void applyDataSavings(BrowserView delegate, boolean manualRetry) {
        final BrowserView.Host host = delegate.getHost();
        if (host == null) {
            BuilderUtil.logDfError("Null delegate");
            return;
        }
        final BrowserTab tab = host.getTab();
        if (tab == null) {
            return;
        }
        if (manualRetry) {
            tab.destroy();
        } else {
            tab.saveState();
        }
    }

    /**
     * The constructor registers it on the EventBus; its handler only calls cancelCheck.
     */
    public class TurboRequestListener {
        @Timed
        public void onTurboRequestSent(TurboProxy.TurboRequestSentEvent ignored) {
            cancelCheck();
        }
    }

    /**
     * Acts only after onPageLoad has set pendingUrl and while the flag is false. It cancels the
     * probe, sets the flag and clears pendingUrl, so later calls do nothing until the next page
     * load.
     */
    public void cancelCheck() {
        if (pendingUrl == null) {
            return;
        }

        if (!connectivityCheckPending) {
            connectivityCheck.cancel();
            connectivityCheckPending = true;
            pendingUrl = null;
        }
    }

    /**
     * While compression is on, refills pendingRetries to 5 only if it is 0 or below, so a partly
     * used count such as 2 stays 2.
     */
    public final void resetRetries() {
        if (LeanplumManager.getSettingsManager().getCompressionMode() !=
                        SettingsManager.CompressionMode.NO_COMPRESSION) {
            if (this.pendingRetries <= 0) {
                this.pendingRetries = 5;
            }
        }
    }

    /**
     * Automatic loads with a network, or with ServerPresets enabled, schedule one probe; manual
     * loads and loads without a network cancel any probe instead. An existing request blocks
     * scheduling, and level NONE schedules nothing.
     */
    public void onPageLoad(String url, boolean manual) {
        if (!isCheckEnabled(false)) {
            return;
        }

        pendingUrl = url;
        connectivityCheckPending = false;

        if (!manual && (networkAvailable || ServerPresets.isEnabled)) {
            final ConnectivityCheck check = connectivityCheck;
            check.cancelScheduled();
            if (check.request == null) {
                final ConnectivityLevel level = currentLevel();
                if (level != ConnectivityLevel.NONE) {
                    final long delay;
                    // Delay depends on the ordinal of the current connection speed.
                    switch (AppServices.getDownloadPrefs().getState().getSpeed().ordinal()) {
                        // Example: speed ordinal 3 with a "medium" signal gives 5,000 ms, and
                        // ordinal 1 with "high" gives 25,000 ms.
                        case 2:
                            delay = level == ConnectivityLevel.LOW ? TimeUnit.SECONDS.toMillis(6)
                                    : level == ConnectivityLevel.MEDIUM ? TimeUnit.SECONDS
                                    .toMillis(10)
                                    : TimeUnit.SECONDS.toMillis(14);
                            break;
                        case 1:
                            delay = level == ConnectivityLevel.LOW ? TimeUnit.SECONDS.toMillis(15)
                                    : level == ConnectivityLevel.MEDIUM ? TimeUnit.SECONDS
                                    .toMillis(20)
                                    : TimeUnit.SECONDS.toMillis(25);
                            break;
                        case 3:
                            delay = level == ConnectivityLevel.LOW ? TimeUnit.SECONDS.toMillis(3)
                                    : level == ConnectivityLevel.MEDIUM ? TimeUnit.SECONDS
                                    .toMillis(5)
                                    : TimeUnit.SECONDS.toMillis(7);
                            break;
                        default:
                            // Speed ordinals other than 1, 2 and 3 skip the probe unless
                            // ServerPresets is enabled, which uses a flat 5 s.
                            if (!ServerPresets.isEnabled) {
                                return;
                            }
                            delay = TimeUnit.SECONDS.toMillis(5);
                            break;
                    }

                    MainThreadUtils.postDelayed(check, delay);
                    // Marked after posting so cancelScheduled and cancel know there is a run to
                    // remove.
                    check.scheduled = true;
                }
            }
        } else {
            connectivityCheck.cancel();
        }
    }

    public enum ConnectivityLevel {
        NONE,
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * Maps the strings "low", "medium" and "high"; null or any other string gives NONE.
     */
    public static ConnectivityLevel currentLevel() {
        final String level = SignalStrength.getInstance().getLevel();
        if (level == null) {
            return ConnectivityLevel.NONE;
        }
        switch (level) {
            case "low":
                return ConnectivityLevel.LOW;
            case "medium":
                return ConnectivityLevel.MEDIUM;
            case "high":
                return ConnectivityLevel.HIGH;
            default:
                return ConnectivityLevel.NONE;
        }
    }
}
