/*
 * Detects captive portals by fetching a connectivity-check URL off the main thread, and treats any
 * completed response other than HTTP 204 as a portal. startProbe cancels the earlier probe and
 * queues a new ProbeTask as message 1, which ProbeHandler runs after the delay. onPostExecute then
 * does one of three things: records the portal URL and opens it through an
 * OpenCaptivePortalOperation, parks it in pendingUrl until the app is ready, or schedules a retry
 * with randomized backoff. Network changes and the tab and activity events received by
 * ProbeEventListener decide when probes start. The shared flags probeEnabled, suppressed,
 * hasPortal, appReady and pendingOpen gate each step.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.network.CaptivePortalProbeEvent;
import com.opera.android.network.CloseCaptivePortalsOperation;
import com.opera.android.network.OpenCaptivePortalOperation;
import com.opera.android.network.ResetNetworkEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过探测连通性检查地址来检测强制门户的类
 */
public class CaptivePortalDetector {

    /**
     * Runs the current pending ProbeTask when message 1 arrives.
     */
    public final Handler handler;
    public final OpenCaptivePortalOperation.Callback portalPredicate;
    public final ProbeCallback callback;
    /**
     * Portal URL from the last CAPTIVE_PORTAL result, kept while hasPortal is true and matched
     * against tabs by portalPredicate.
     */
    public String portalUrl;
    /**
     * Portal URL waiting to be opened because the app was not ready or pendingOpen was set; it is
     * cleared once posted.
     */
    public String pendingUrl;
    /**
     * Created on the first retry and reused for the backoff jitter.
     */
    public Random random;
    /**
     * The probe that is queued or running; null when idle, and reset by onPostExecute.
     */
    public ProbeTask probeTask;
    public boolean hasPortal;
    /**
     * While set, a newly found portal is parked in pendingUrl instead of opened; openPendingPortal
     * clears it.
     */
    public boolean pendingOpen;
    /**
     * Set by MainActivityFullyReadyEvent; portals found earlier wait in pendingUrl.
     */
    public boolean appReady;
    /**
     * Set after a NORMAL result so that tab loads and probeIfIdle stop probing; cleared by a
     * network change or a portal result.
     */
    public boolean suppressed;
    /**
     * Whether the last network event reported a connection; retries and event-driven probes
     * require it.
     */
    public boolean probeEnabled;

    public enum ProbeResult {
        ERROR, ERROR_TIMEOUT, NORMAL, CAPTIVE_PORTAL, CANCEL;
    }

    /**
     * Connect and read timeout for each attempt, chosen by attempt modulo 3: attempts 0 and 1 get
     * 5 s, attempt 2 gets 15 s, and attempt 3 wraps back to 5 s.
     */
    public static final int[] PROBE_TIMEOUTS = new int[]{
            (int) TimeUnit.SECONDS.toMillis(5),
            (int) TimeUnit.SECONDS.toMillis(5),
            (int) TimeUnit.SECONDS.toMillis(15)
    };

    // Probe urls, their scheme-less forms and the url-encoded variants of both; these are
    // stripped from a detected portal url.
    public static final String[] PROBE_URLS = new String[]{
            "http://connectivity-probe.example/generate_204",
            "http://connectivitycheck.android.com/generate_204",
    };

    /**
     * Scheme-less form of the probe URL at the same index, filled by the static block below.
     */
    public static final String[] PROBE_HOSTS = new String[PROBE_URLS.length];

    static {
        for (int i = 0; i < PROBE_URLS.length; i++) {
            PROBE_HOSTS[i] = UrlUtils.stripScheme(PROBE_URLS[i]);
        }
    }

    /**
     * URL-encoded copy of each probe URL; an entry stays null if UTF-8 encoding throws, and the
     * stripping loop checks for that null.
     */
    public static final String[] ENCODED_PROBE_URLS = new String[PROBE_URLS.length];

    public static final String[] ENCODED_PROBE_HOSTS = new String[PROBE_URLS.length];

    static {
        for (int i = 0; i < PROBE_URLS.length; i++) {
            try {
                ENCODED_PROBE_URLS[i] =
                        URLEncoder.encode(PROBE_URLS[i], "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
            try {
                ENCODED_PROBE_HOSTS[i] =
                        URLEncoder.encode(PROBE_HOSTS[i], "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
    }

    /**
     * Maximum delay before a retried probe.
     */
    public static final long PROBE_DELAY_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Captive portal refresh pattern.
     */
    public static final Pattern REFRESH_PATTERN =
            Pattern.compile("^[0-9]+;\\s*url\\s*=\\s*([^\\s;]+)",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Captive portal meta tag pattern.
     */
    public static final Pattern META_TAG_PATTERN =
            Pattern.compile("<meta([^>]+)>",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Captive portal http-equiv refresh pattern.
     */
    public static final Pattern HTTP_EQUIV_PATTERN =
            Pattern.compile("http-equiv\\s*=\\s*\"?refresh\"?",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Captive portal refresh content pattern.
     */
    public static final Pattern CONTENT_PATTERN =
            Pattern.compile("content\\s*=\\s*\"([^\"]+)\"",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Receives true whenever a probe is scheduled, and false after a result that leaves suppressed
     * set.
     */
    public interface ProbeCallback {
        void onProbeComplete(boolean inProgress);
    }

    public CaptivePortalDetector(ProbeCallback cb) {
        this.handler = new ProbeHandler(this);
        // A tab shows the portal when its URL, or its original URL if the URL is empty, has the
        // portal's host; failing that, its alternate URL is compared.
        this.portalPredicate = (browserTab, portalUrl) -> {
            String url = browserTab.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = browserTab.getOriginalUrl();
            }
            if (!TextUtils.isEmpty(url) && UrlUtils.isSameHost(portalUrl, url)) {
                return true;
            }
            String alternateUrl = browserTab.getAlternateUrl();
            return !TextUtils.isEmpty(alternateUrl) && UrlUtils.isSameHost(portalUrl, alternateUrl);
        };
        this.callback = cb;
        // The listener is registered during construction, so activity and tab events reach this
        // detector from then on.
        EventBus.register(new ProbeEventListener());
    }

    public static String extractRefreshUrl(String value) {
        if (value != null) {
            Matcher matcher = REFRESH_PATTERN.matcher(value);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return null;
    }

    public static String removeParamAt(String url, int start, String param) {
        // When the value is a query parameter, drop the whole "name=value" pair.
        if (start > 0 && url.charAt(start - 1) == '=') {
            for (int pairStart = start - 2; pairStart >= 0; --pairStart) {
                char c = url.charAt(pairStart);
                if (c == '&' || c == '?') {
                    int end = start + param.length();
                    if (end < url.length() && url.charAt(end) == '&') {
                        pairStart++;
                        end++;
                    }
                    return url.substring(0, pairStart) + url.substring(end);
                }
            }
        }

        return url.substring(0, start) + url.substring(param.length() + start);
    }

    /**
     * Finds the host form first, then checks whether the scheme prefix sits just before it. This
     * way a full occurrence and a scheme-less one are both removed. Returns null when the host
     * form does not occur, which ends the stripping loop.
     */
    public static String removeUrlParam(final String url, final String urlEncoded, final String hostEncoded) {
        int host_start = url.indexOf(hostEncoded);
        if (host_start == -1) {
            return null;
        }
        int prefix_len = urlEncoded.length() - hostEncoded.length();
        if (host_start >= prefix_len && url.substring(host_start - prefix_len, host_start).equals(urlEncoded.substring(0, prefix_len))) {
            return removeParamAt(url, host_start - prefix_len, urlEncoded);
        }
        return removeParamAt(url, host_start, hostEncoded);
    }

    /**
     * Waits a random multiple of 128 ms below 2^attempt times 128, capped at PROBE_DELAY_MS:
     * attempt 3 waits at most 896 ms, while attempt 6 (up to 8064 ms) is capped at 5000 ms. From
     * attempt 10 on it returns false and schedules nothing.
     */
    public final boolean retryProbe(int attempt) {
        if (attempt < 10) {
            if (this.random == null) {
                this.random = new Random();
            }

            this.startProbe(Math.min(PROBE_DELAY_MS, (long) this.random.nextInt(1 << attempt) * 128L), attempt);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also removes the queued message so that ProbeHandler cannot start it. A portal still waiting
     * in pendingUrl is cleared as well.
     */
    public final void cancelProbe() {
        if (this.probeTask != null) {
            this.probeTask.cancel(true);
            this.probeTask = null;
            this.handler.removeMessages(1);
        }

        if (this.pendingUrl != null) {
            this.clearPortalState();
        }
    }

    /**
     * Does nothing unless hasPortal is set; otherwise forgets the portal and posts
     * CloseCaptivePortalsOperation and ResetNetworkEvent.
     */
    public final void clearPortalState() {
        if (this.hasPortal) {
            this.portalUrl = null;
            this.hasPortal = false;
            this.pendingUrl = null;
            EventBus.post(new CloseCaptivePortalsOperation());
            EventBus.post(new ResetNetworkEvent());
        }
    }

    /**
     * cancelProbe runs first, so at most one task is queued. id becomes the task's attempt index.
     * ProbeHandler later runs whichever probeTask is current, as long as it is still PENDING.
     */
    public final void startProbe(long delay, int id) {
        this.cancelProbe();
        this.probeTask = new ProbeTask(id);
        Message message = this.handler.obtainMessage(1, this.probeTask);
        this.handler.sendMessageDelayed(message, delay);
        this.callback.onProbeComplete(true);
    }

    /**
     * A new connection clears suppression and probes after 1 s from attempt 0; losing the
     * connection cancels any probe.
     */
    public void onNetworkChanged(DownloadPrefs.NetworkStateEvent event) {
        this.suppressed = false;
        this.probeEnabled = event.isConnected();
        if (this.probeEnabled) {
            this.startProbe(1000L, 0);
        } else {
            this.cancelProbe();
        }
    }

    /**
     * Clears pendingOpen even when nothing can be opened yet; a parked URL is posted only once the
     * app is ready.
     */
    public void openPendingPortal() {
        if (this.pendingOpen) {
            this.pendingOpen = false;
            if (this.pendingUrl != null && this.appReady) {
                EventBus.post(new OpenCaptivePortalOperation(this.pendingUrl, this.portalPredicate));
                this.pendingUrl = null;
            }
        }
    }

    /**
     * Starts an immediate probe only when no task exists or the current one has not run yet; a
     * running task is left alone.
     */
    public void probeIfIdle() {
        if (this.probeTask == null || this.probeTask.getStatus() == AsyncTask.Status.PENDING) {
            if (this.probeEnabled && !this.suppressed) {
                this.startProbe(0L, 0);
            }
        }
    }

    /**
     * 启动待执行探测任务的Handler
     */
    public static class ProbeHandler extends Handler {

        /**
         * Held weakly, so a queued message does not keep the detector alive; once the detector is
         * collected, handleMessage does nothing.
         */
        public final WeakReference<CaptivePortalDetector> owner;

        public ProbeHandler(CaptivePortalDetector owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptivePortalDetector detector = owner.get();
            if (detector != null) {
                // An AsyncTask can be executed only once, so only a task still in the PENDING
                // state is handed to TaskRunner.
                if (detector.probeTask != null && detector.probeTask.getStatus() == AsyncTask.Status.PENDING) {
                    TaskRunner.execute(detector.probeTask, new Void[0]);
                }
            }
        }
    }

    public class ProbeTask extends AsyncTask<Void, Void, ProbeResult> {

        /**
         * Selects the probe URL and timeout by modulo; a retry uses attempt + 1.
         */
        public final int attempt;

        /**
         * Redirect target read from the Location header, a Refresh header or a meta refresh;
         * onPostExecute rewrites it with the probe URL stripped.
         */
        public String redirectLocation;

        public ProbeTask(int attempt) {
            this.attempt = attempt;
        }

        @Override
        public ProbeResult doInBackground(Void... params) {
            HttpConnection connection = null;
            try {
                // Attempts alternate between the probe URLs: even attempts use the first, odd
                // attempts the second.
                URL url = new URL(PROBE_URLS[attempt % PROBE_URLS.length]);
                connection = new HttpConnection(url.openConnection(), false);
                // Redirects are not followed, so a portal's 3xx status and Location header remain
                // readable.
                connection.setFollowRedirects(false);
                int timeout = PROBE_TIMEOUTS[attempt % PROBE_TIMEOUTS.length];
                connection.urlConnection.setConnectTimeout(timeout);
                connection.urlConnection.setReadTimeout(timeout);
                connection.urlConnection.setUseCaches(false);
                InputStream stream = null;
                try {
                    int responseCode = connection.getResponseCode();
                    // The body is opened only for codes below 400; 4xx and 5xx responses still
                    // count as a portal but get no meta scan.
                    if (responseCode < 400) {
                        stream = connection.getInputStream();
                    }
                    // 204 is the answer that marks the network as open.
                    if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        return ProbeResult.NORMAL;
                    }
                    connection.ensureConnected();
                    redirectLocation = connection.urlConnection.getHeaderField("location");
                    // Any 3xx is a portal, with redirectLocation taken from the Location header
                    // read just above.
                    if (responseCode >= 300 && responseCode < 400) {
                        return ProbeResult.CAPTIVE_PORTAL;
                    }
                    // Without a Location header, a Refresh header such as "0; url=..." is tried
                    // next.
                    if (TextUtils.isEmpty(redirectLocation)) {
                        connection.ensureConnected();
                        redirectLocation = extractRefreshUrl(connection.urlConnection.getHeaderField("refresh"));
                    }
                    if (isCancelled()) {
                        return ProbeResult.CANCEL;
                    }
                    if (TextUtils.isEmpty(redirectLocation) && stream != null) {
                        // Look for a <meta http-equiv="refresh"> redirect at the start of the page.
                        byte[] buffer = new byte[8192];
                        int length;
                        int read;
                        // read may return fewer bytes than requested, so the loop keeps reading
                        // until 8192 bytes are filled or the stream ends.
                        for (length = 0; length < buffer.length; length += read) {
                            read = stream.read(buffer, length, buffer.length - length);
                            if (read < 0) {
                                break;
                            }
                        }
                        // Decoded with the platform default charset; only these first bytes are
                        // scanned.
                        String html = new String(buffer, 0, length);
                        String refreshUrl = null;
                        Matcher metaMatcher = META_TAG_PATTERN.matcher(html);
                        // Uses the first meta tag that has http-equiv refresh and a double-quoted
                        // content attribute; an unquoted content value does not match.
                        while (metaMatcher.find()) {
                            String attributes = metaMatcher.group(1);
                            if (!HTTP_EQUIV_PATTERN.matcher(attributes).find()) {
                                continue;
                            }
                            Matcher contentMatcher = CONTENT_PATTERN.matcher(attributes);
                            if (contentMatcher.find()) {
                                refreshUrl = extractRefreshUrl(contentMatcher.group(1));
                                break;
                            }
                        }
                        // May stay null, in which case onPostExecute falls back to the probe URL.
                        redirectLocation = refreshUrl;
                    }
                    // Any other completed response counts as a portal, even without a redirect.
                    return ProbeResult.CAPTIVE_PORTAL;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // Timeouts are kept apart from other I/O errors because onPostExecute retries them
                // without the limit on the number of URLs.
                return ProbeResult.ERROR_TIMEOUT;
            } catch (IOException e) {
                return ProbeResult.ERROR;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(ProbeResult probeResult) {
            // Cleared before branching; a retry below installs a new task in its place.
            probeTask = null;
            switch (probeResult) {
                case CAPTIVE_PORTAL: {
                    // A portal result re-enables automatic probing, so later page loads can probe
                    // again.
                    suppressed = false;
                    String location = redirectLocation;
                    String probeUrl = PROBE_URLS[attempt % PROBE_URLS.length];
                    String probeHost = PROBE_HOSTS[attempt % PROBE_HOSTS.length];
                    String encodedProbeUrl = ENCODED_PROBE_URLS[attempt % ENCODED_PROBE_URLS.length];
                    String encodedProbeHost = ENCODED_PROBE_HOSTS[attempt % ENCODED_PROBE_HOSTS.length];
                    if (!TextUtils.isEmpty(location)) {
                        // Strip every occurrence of the probe url from the portal url.
                        while (true) {
                            // Each pass removes one occurrence of the raw probe URL, or else of
                            // its encoded form. The loop ends when neither is found.
                            String stripped = removeUrlParam(location, probeUrl, probeHost);
                            if (stripped == null && encodedProbeUrl != null && encodedProbeHost != null) {
                                stripped = removeUrlParam(location, encodedProbeUrl, encodedProbeHost);
                                if (stripped == null) {
                                    break;
                                }
                            }
                            location = stripped;
                        }
                    } else {
                        // With no redirect found, the probe URL itself becomes the portal URL.
                        location = probeUrl;
                    }
                    redirectLocation = location;
                    portalUrl = redirectLocation;
                    hasPortal = true;
                    // Opened at once only when the app is ready and no open is pending; otherwise
                    // it is parked for onMainActivityReady or openPendingPortal.
                    if (appReady && !pendingOpen) {
                        EventBus.post(new OpenCaptivePortalOperation(portalUrl, portalPredicate));
                    } else {
                        pendingUrl = redirectLocation;
                    }
                    EventBus.post(new CaptivePortalProbeEvent(true));
                    break;
                }
                case ERROR_TIMEOUT:
                    // While the network is enabled, timeouts retry through attempt 9. A failed
                    // probe event is posted only when no retry gets scheduled.
                    if (!probeEnabled || !retryProbe(attempt + 1)) {
                        EventBus.post(new CaptivePortalProbeEvent(false));
                    }
                    break;
                case ERROR: {
                    int next = attempt + 1;
                    // Other errors retry only onto the next probe URL: attempt 0 moves to 1, and
                    // attempt 1 gives up because attempt 2 would run past the two URLs.
                    if (!probeEnabled || next >= PROBE_URLS.length || !retryProbe(next)) {
                        EventBus.post(new CaptivePortalProbeEvent(false));
                    }
                    break;
                }
                case CANCEL:
                    break;
                case NORMAL:
                    // A working connection ends any known portal and stops automatic probing until
                    // the network changes.
                    clearPortalState();
                    suppressed = true;
                    EventBus.post(new CaptivePortalProbeEvent(true));
                    break;
            }
            // Only a detector left suppressed reports completion; the other results report nothing
            // here.
            if (suppressed) {
                callback.onProbeComplete(false);
            }
        }
    }

    public class ProbeEventListener {

        @Subscribe
        public void onMainActivityReady(MainActivityFullyReadyEvent event) {
            // A portal found before the app was ready is opened now.
            appReady = true;
            if (pendingUrl != null) {
                EventBus.post(new OpenCaptivePortalOperation(pendingUrl, portalPredicate));
                pendingUrl = null;
            }
        }

        @Subscribe
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            if (event.loading) {
                // Page loads probe after 1 s, but only when probing is enabled, not suppressed and
                // idle.
                if (probeEnabled && !suppressed && probeTask == null) {
                    startProbe(1000L, 0);
                }
            }
        }

        @Subscribe
        public void onTabRemoved(TabRemovedEvent event) {
            // Closing a tab that shows the portal forgets the portal.
            if (hasPortal && portalPredicate.open(event.tab, portalUrl)) {
                clearPortalState();
            }
        }

        @Subscribe
        public void onTabUrlChanged(TabVisibleUrlChanged changed) {
            // When a tab showing the portal changes URL, connectivity is probed again after 1 s,
            // even if suppressed is set.
            if (hasPortal && portalPredicate.open(changed.tab, portalUrl)) {
                if (probeEnabled) {
                    startProbe(1000L, 0);
                }
            }
        }
    }
}
