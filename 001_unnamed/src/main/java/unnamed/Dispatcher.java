/*
 * Queues HTTP requests on the main thread and starts them only while fewer than eight are active.
 * For each request it chooses a local HTTP proxy, a direct connection or an Obsp download. enqueue
 * and addRequest put entries in readyQueue, and dispatch moves them to activeRequests through
 * startRequest. startRequest builds the transport with requestFactory and runs proxy and direct
 * requests on a cached thread pool. Worker-thread callbacks return through mainHandler message 2.
 * finish then either completes the entry, which calls dispatch again, or puts it back at the front
 * for a retry. Repeated proxy failures are stored in preferences and can make later launches skip
 * the proxy.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.opera.android.http.ObspDownload;
import com.opera.android.turbo.TurboProxy;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Dispatcher implements HttpClient {

    /**
     * Minimum gap after an entry's lastAttemptTime before dispatch will start it again. Until then
     * the entry is skipped and a delayed message 1 is scheduled for it.
     */
    public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * How long tryUseTurboProxy waits for a proxy port. If proxy is still null after this time,
     * disableTurbo runs.
     */
    public static final long PROXY_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);

    public final String userAgent = ErrorReporter.userAgent;

    /**
     * Message 1 is the delayed re-dispatch that dispatch posts for entries still inside their
     * retry delay. Clearing delayScheduled lets the next pass schedule another. Message 2 carries
     * a RequestCallback from a worker thread so that its onDone runs on the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    delayScheduled = false;
                    dispatch();
                    return;
                case 2:
                    ((RequestCallback) msg.obj).onDone();
                    return;
            }
        }
    };

    /**
     * Runs proxy and direct NetworkRequests off the main thread. OBSP downloads are started by
     * startRequest without this executor.
     */
    public final Executor executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("http-pool"));

    public final DispatchPolicy policy;
    /**
     * Entries waiting to be started, in priority order. Retries are inserted at index 0.
     */
    public final ArrayList<QueuedRequest> readyQueue = new ArrayList<>();
    /**
     * Entries added while dispatch is walking readyQueue by index. The first pendingInsertCount of
     * them are front insertions and the rest are appends; dispatch merges both groups at the end
     * of its pass.
     */
    public final ArrayList<QueuedRequest> pendingQueue = new ArrayList<>();
    /**
     * Entries started and not yet removed. Its size sets the eight-slot capacity of dispatch, and
     * its urls are counted to limit requests per host.
     */
    public final ArrayList<QueuedRequest> activeRequests = new ArrayList<>();
    /**
     * Urls that may not be started again during the current dispatch pass. The set is cleared at
     * the start of each pass.
     */
    public final HashSet<String> blockedHosts = new HashSet<>();
    /**
     * readyQueue indices of entries whose url already has two to five active requests. The first
     * dispatch pass collects them and the second pass starts them; at most eight are kept.
     */
    public final int[] scratchIndices = new int[8];
    /**
     * True while a message 1 is pending, so that dispatch does not post a second delayed pass.
     */
    public boolean delayScheduled;
    public int pendingInsertCount;
    /**
     * Set by the task scheduled in the constructor. Until then pickMode returns null for OBSP, so
     * entries bound for OBSP stay queued.
     */
    public boolean obspEnabled;
    /**
     * Guards against re-entering dispatch, since startRequest and the callbacks it triggers can
     * call addRequest or dispatch while readyQueue is being walked.
     */
    public boolean dispatching;
    public Proxy proxy;
    /**
     * Set once a proxy port is known; until then pickMode holds back PROXY. It stays true after
     * disableTurbo.
     */
    public boolean proxyReady;
    public Runnable proxyTimeoutTask;
    /**
     * Passed to the policy on every choice. Once true it never goes back to false in this
     * instance.
     */
    public boolean bypassTurbo;
    /**
     * Counts OBSP results that followed exactly one proxy attempt and no other attempt. A
     * successful proxy request resets it, and reaching two turns the proxy path off.
     */
    public int failCount;
    public RequestFactory requestFactory = new DefaultRequestFactory();
    public boolean obspFailed;
    public final ObserverList<RequestListener> listeners = new ObserverList<>();

    /**
     * Receives proxy port events once tryUseTurboProxy has registered it. A positive port cancels
     * the pending timeout and switches to that port. Any other value clears proxy and turns the
     * proxy path off.
     */
    public class TurboEventListener {
        @Timed
        public void onProxyPort(TurboProxy.ProxyPortEvent e) {
            if (e.port > 0) {
                if (proxyTimeoutTask != null) {
                    mainHandler.removeCallbacks(proxyTimeoutTask);
                    proxyTimeoutTask = null;
                }
                useTurboPort(e.port);
            } else {
                proxy = null;
                disableTurbo();
            }
        }
    }

    /**
     * Set as an entry's responseCallback while the entry waits in a queue. When the config reports
     * a result through it, the first readyQueue entry with that config is removed, so the entry is
     * never started.
     */
    public final OnResultCallback<RequestConfig> completionObserver = new OnResultCallback<RequestConfig>() {
        @Override
        public void onResult(RequestConfig r) {
            MainThreadUtils.initialize();
            Iterator<QueuedRequest> it = Dispatcher.this.readyQueue.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().config == r) {
                    it.remove();
                    break;
                }
            }
        }
    };

    /**
     * Ties one proxy or direct NetworkRequest to its queue entry. Worker-thread events record the
     * failure reason and post message 2; onDone then runs on the main thread, where subclasses
     * update attempt counters and call finish. While the request runs, the config's
     * responseCallback points here, so a result reported by the config cancels the request through
     * onResult.
     */
    public abstract class RequestCallback implements StateListener, OnResultCallback<RequestConfig> {

        public final Dispatcher dispatcher = Dispatcher.this;
        public final QueuedRequest entry;
        public boolean finished;
        public RequestConfig.ErrorReason failure;
        public NetworkRequest request;
        public boolean fromObsp;

        public RequestCallback(QueuedRequest entry) {
            this.entry = entry;
        }

        @Override
        public void onResult(RequestConfig r) {
            MainThreadUtils.initialize();
            // finished prevents a second cancellation and makes a later onDone do nothing.
            if (!this.finished) {
                NetworkRequest networkRequest = this.request;
                if (networkRequest != null) {
                    this.finished = true;
                    ((HttpRequest) networkRequest).cancelled = true;
                    QueuedRequest queuedRequest = this.entry;
                    queuedRequest.config.responseCallback = null;
                    Dispatcher.this.removeActive(queuedRequest);
                }
            }
        }

        /**
         * Registers this callback on the config before connecting. If connect fails, the entry
         * leaves activeRequests at once and the caller must not execute the request.
         */
        public boolean start(NetworkRequest request) {
            this.request = request;
            this.entry.config.responseCallback = this;
            if (((HttpRequest) request).connect()) {
                return true;
            }
            QueuedRequest queuedRequest = this.entry;
            queuedRequest.config.responseCallback = null;
            Dispatcher.this.removeActive(queuedRequest);
            return false;
        }

        /**
         * The entry is put back at the front of readyQueue only when there was a failure and the
         * config agrees to retry it. Every other outcome reports to the config and removes the
         * entry, which triggers dispatch.
         */
        public void finish() {
            HttpRequest r;
            this.entry.config.responseCallback = null;
            RequestConfig.ErrorReason errorReason = this.failure;
            if (errorReason == null || !this.entry.config.shouldRetry(errorReason)) {
                r = (HttpRequest) this.request;
                HttpResponse response = r.response;
                // No response: the config gets a retryable error carrying the request's own
                // message, or "Network problems" when that message is null.
                if (response == null) {
                    String message = r.errorMessage;
                    r.config.onResult(true, message != null ? message : "Network problems");
                } else {
                    AppServices.storageMonitor().onResponseReceived();
                    // Response cookies are stored against the request url before the body is
                    // handled. A failed cookie update is ignored.
                    CookieManager cookieManager = r.config.getCookieManager();
                    if (cookieManager != null) {
                        try {
                            URI uri = HttpRequest.parseUri(r.config.url);
                            if (uri != null) {
                                cookieManager.put(uri, r.response.getHeaders());
                            }
                        } catch (IOException e) {
                            // a failed cookie update does not fail the request
                        }
                    }
                    try {
                        // Statuses 200, 202 and 412 each have a dedicated config hook, and a true
                        // result from it ends the request. Otherwise, and for every other status,
                        // handleResponse decides.
                        if (r.response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                            if (r.config.parseResponse(r.response)) {
                                Dispatcher.this.removeActive(this.entry);
                                return;
                            }
                        } else if (r.response.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED) {
                            if (r.config.shouldRedirect(r.response)) {
                                Dispatcher.this.removeActive(this.entry);
                                return;
                            }
                        } else if (r.response.getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED && r.config.shouldStop(r.response)) {
                            Dispatcher.this.removeActive(this.entry);
                            return;
                        }

                        if (!r.config.handleResponse(r.response)) {
                            boolean retry = true;
                            // When handleResponse refuses the response, a 4xx status is reported
                            // as not retryable and anything else as retryable. For example, 404
                            // gives onResult(false, "Bad response") and 503 gives onResult(true,
                            // "Bad response").
                            if (r.response.getStatusCode() >= 400 && r.response.getStatusCode() < 500) {
                                retry = false;
                            }
                            r.config.onResult(retry, "Bad response");
                            Dispatcher.this.removeActive(this.entry);
                            return;
                        } else {
                            Dispatcher.this.removeActive(this.entry);
                            return;
                        }
                    } catch (IOException e) {
                        // A read failure resets the config and reports a retryable error with the
                        // exception message.
                        r.config.reset();
                        r.config.onResult(true, e.getMessage());
                    }
                }
                Dispatcher.this.removeActive(this.entry);
                return;
            }
            // removeActiveEntry does not dispatch, so the dispatch inside addRequest is what
            // restarts the entry. The retry delay then holds it back for RETRY_DELAY_MS after its
            // lastAttemptTime.
            Dispatcher.this.removeActiveEntry(this.entry);
            Dispatcher.this.addRequest(true, this.entry);
        }

        /**
         * The request failed: onDone runs on the main looper with the reason set.
         */
        @Override
        public void onStateChanged(RequestConfig.ErrorReason reason) {
            this.failure = reason;
            // fromObsp is cleared here, so a failure reported through this path counts as a proxy
            // attempt in ProxyRequestCallback.
            this.fromObsp = false;
            Dispatcher.this.mainHandler.sendMessage(Dispatcher.this.mainHandler.obtainMessage(2, this));
        }

        /**
         * The request got a response: onDone runs on the main looper.
         */
        @Override
        public void onEnabledChanged(boolean enabled) {
            Dispatcher.this.mainHandler.sendMessage(Dispatcher.this.mainHandler.obtainMessage(2, this));
        }

        public abstract void onDone();
    }

    public class TurboRequestCallback extends RequestCallback {
        public TurboRequestCallback(QueuedRequest entry) {
            super(entry);
        }

        @Override
        public void onDone() {
            if (!this.finished) {
                // A failed direct request increments directAttempts before finish decides whether
                // to retry. The entry then carries that count into the policy's next choice.
                if (this.failure != null) {
                    QueuedRequest queuedRequest = this.entry;
                    queuedRequest.directAttempts++;
                }
                finish();
            }
        }
    }

    public class ProxyRequestCallback extends RequestCallback {
        public ProxyRequestCallback(QueuedRequest entry) {
            super(entry);
        }

        @Override
        public void onDone() {
            if (!this.finished) {
                // A success clears the shared failCount. A failure is charged either to obspFailed
                // or to the entry's proxyAttempts, depending on fromObsp.
                if (this.failure == null) {
                    Dispatcher.this.failCount = 0;
                } else if (this.fromObsp) {
                    Dispatcher.this.obspFailed = true;
                } else {
                    QueuedRequest queuedRequest = this.entry;
                    queuedRequest.proxyAttempts++;
                }
                finish();
            }
        }
    }

    public Dispatcher(DispatchPolicy policy) {
        boolean skip = false;
        MainThreadUtils.initialize();
        int appVer = PackageUtils.getOwnVersionCode(AppServices.appContext);
        // Persisted counters in the HTTP preferences. A new app version stores the version and
        // clears fails. Otherwise, with fails at 4 or more, 2^(fails-4) launches in a row skip the
        // proxy, counted in skips, before one launch tries it again and removes skips. For
        // example, fails = 6 gives 4 skipped launches, then a try. With fewer than 4 fails nothing
        // is skipped.
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.HTTP);
        if (prefs.getInt("version", 0) != appVer) {
            prefs.edit().putInt("version", appVer).remove("fails").apply();
        } else {
            int fails = prefs.getInt("fails", 0);
            int skips = prefs.getInt("skips", 0);
            int minSkips = fails >= 4 ? (int) Math.pow(2.0d, (double) (fails - 4)) : 0;
            if (skips < minSkips) {
                skip = true;
            }
            if (skip) {
                BuilderUtil.putSumInt(skips, 1, prefs.edit(), "skips");
                this.bypassTurbo = true;
                this.mainHandler.post(new SkipRetryTask(this));
            } else {
                BuilderUtil.removePref(prefs, "skips");
            }
        }
        // OBSP becomes usable only when this scheduled task runs. It dispatches at once so that
        // OBSP-bound entries waiting in readyQueue can start.
        SessionTracker.schedule(new Runnable() {
            public void run() {
                Dispatcher.this.obspEnabled = true;
                Dispatcher.this.dispatch();
            }
        }, 16);
        // A launch that skips the proxy never looks up a port, so proxyReady stays false and PROXY
        // is never chosen as ready.
        if (!this.bypassTurbo) {
            SessionTracker.schedule(new Runnable() {
                public void run() {
                    Dispatcher.this.tryUseTurboProxy();
                }
            }, 18);
        }
        this.policy = policy;
    }

    /**
     * Registers for port events first, so that a port published later still reaches useTurboPort.
     * If no port is known yet, a timeout turns the proxy path off after PROXY_TIMEOUT_MS unless a
     * port has arrived by then.
     */
    public final void tryUseTurboProxy() {
        EventBus.register(new TurboEventListener());
        TurboProxy turboProxy = TurboManager.getProxy();
        int port = turboProxy == null ? -1 : turboProxy.getPort();
        if (port > 0) {
            useTurboPort(port);
            return;
        }
        this.proxyTimeoutTask = new Runnable() {
            public void run() {
                if (Dispatcher.this.proxy == null) {
                    Dispatcher.this.disableTurbo();
                }
            }
        };
        this.mainHandler.postDelayed(this.proxyTimeoutTask, PROXY_TIMEOUT_MS);
    }

    /**
     * Points proxy at the loopback port. Only the first call dispatches; a later port only changes
     * the address given to requests created afterwards.
     */
    public void useTurboPort(int port) {
        this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", port));
        if (!this.proxyReady) {
            this.proxyReady = true;
            dispatch();
        }
    }

    /**
     * Must run on the main thread. The entry is appended at the back of readyQueue.
     */
    public void enqueue(RequestConfig request) {
        MainThreadUtils.initialize();
        addRequest(false, new QueuedRequest(request));
    }

    /**
     * Hands a request over from any thread (the queues are the main thread's): it is enqueued on
     * the main thread.
     */
    public void submit(RequestConfig request) {
        MainThreadUtils.post(() -> enqueue(request));
    }

    /**
     * Every completion path goes through here so that a freed slot is filled at once.
     */
    public final void removeActive(QueuedRequest entry) {
        this.activeRequests.remove(entry);
        dispatch();
    }

    /**
     * Called by dispatch after the entry has left readyQueue. It stamps lastAttemptTime for the
     * retry delay, marks the entry active, calls listeners with the entry's category and then
     * hands the entry to the transport for the chosen mode.
     */
    public final void startRequest(QueuedRequest entry, TransportMode mode) {
        entry.config.responseCallback = null;
        entry.lastAttemptTime = SystemClock.uptimeMillis();
        this.activeRequests.add(entry);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((RequestListener) it.next()).onComplete(entry.config.category);
        }
        switch (mode) {
            case PROXY:
                RequestCallback proxyCallback = new ProxyRequestCallback(entry);
                NetworkRequest proxyRequest = this.requestFactory.createProxyRequest(mode, entry.config, this.proxy, userAgent, proxyCallback);
                if (proxyCallback.start(proxyRequest)) {
                    this.executor.execute(proxyRequest);
                    return;
                }
                return;
            case DIRECT:
                RequestCallback turboCallback = new TurboRequestCallback(entry);
                // DIRECT also goes through createProxyRequest; the default factory returns a plain
                // HttpRequest for this mode.
                NetworkRequest request = this.requestFactory.createProxyRequest(mode, entry.config, this.proxy, userAgent, turboCallback);
                if (turboCallback.start(request)) {
                    this.executor.execute(request);
                    return;
                }
                return;
            case OBSP:
                // OBSP downloads are started by calling retry on the download object rather than
                // through the executor. Their callback is registered as the config's
                // responseCallback.
                DownloadCallback obspCallback = new ObspDownloadCallback(entry);
                ObspRequest req = this.requestFactory.createObspDownload(mode, this.mainHandler, entry.config, userAgent, obspCallback);
                obspCallback.downloader = req;
                entry.config.responseCallback = obspCallback;
                req.retry();
                return;
            case NONE:
                // NONE fails the request without a retry and frees its slot.
                entry.config.onResult(false, "No available compression mode allowed");
                removeActive(entry);
                return;
            default:
                return;
        }
    }

    /**
     * Handles OBSP download events. If the config accepts the failure reason, the entry goes back
     * to the front of readyQueue. Otherwise network and timeout errors are reported as retryable,
     * other reasons are not reported at all, and the entry is removed. onEnabledChanged just
     * removes the entry.
     */
    public class DownloadCallback implements StateListener, OnResultCallback<RequestConfig> {

        public final QueuedRequest entry;
        public ObspRequest downloader;
        public boolean finished;

        public DownloadCallback(QueuedRequest entry) {
            this.entry = entry;
        }

        @Override
        public void onResult(RequestConfig r) {
            MainThreadUtils.initialize();
            if (!this.finished && this.downloader != null) {
                this.finished = true;
                this.downloader.cancel();
                this.entry.config.responseCallback = null;
                Dispatcher.this.removeActive(this.entry);
            }
        }

        @Override
        public void onStateChanged(RequestConfig.ErrorReason reason) {
            this.entry.config.responseCallback = null;
            if (this.entry.config.shouldRetry(reason)) {
                Dispatcher.this.removeActiveEntry(this.entry);
                Dispatcher.this.addRequest(true, this.entry);
                return;
            }
            switch (reason) {
                case COMMUNICATION_ERROR:
                case CONNECT_FAILED:
                    this.entry.config.onResult(true, "Network problems");
                    break;
                case TIMEOUT:
                    this.entry.config.onResult(true, "Timeout");
                    break;
            }
            Dispatcher.this.removeActive(this.entry);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            this.entry.config.responseCallback = null;
            Dispatcher.this.removeActive(this.entry);
        }
    }


    /**
     * Counts OBSP failures on the entry. It also watches for OBSP results that came after a single
     * proxy attempt while the proxy is in use. Two of those raise the persisted fails counter by
     * one, up to 8, and turn the proxy path off.
     */
    public class ObspDownloadCallback extends DownloadCallback {
        public ObspDownloadCallback(QueuedRequest entry) {
            super(entry);
        }

        @Override
        public void onStateChanged(RequestConfig.ErrorReason reason) {
            QueuedRequest queuedRequest = this.entry;
            queuedRequest.obspAttempts++;
            super.onStateChanged(reason);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            if (enabled && this.entry.obspAttempts == 0 && this.entry.directAttempts == 0 && this.entry.proxyAttempts == 1 && !Dispatcher.this.bypassTurbo) {
                Dispatcher.this.failCount++;
                if (Dispatcher.this.failCount >= 2) {
                    SharedPreferences prefs = AppServices.getPreferences(PrefCategory.HTTP);
                    int fails = prefs.getInt("fails", 0);
                    if (fails < 8) {
                        BuilderUtil.putSumInt(fails, 1, prefs.edit(), "fails");
                    }
                    Dispatcher.this.disableTurbo();
                }
            }
            super.onEnabledChanged(enabled);
        }
    }

    /**
     * tryFirst puts the entry at the front, as used for retries. Every queued entry gets
     * completionObserver as its responseCallback. During a dispatch pass the entry is parked in
     * pendingQueue instead, because readyQueue is being walked by index.
     */
    public final void addRequest(boolean tryFirst, QueuedRequest entry) {
        entry.config.responseCallback = this.completionObserver;
        if (this.dispatching) {
            if (tryFirst) {
                this.pendingQueue.add(0, entry);
                this.pendingInsertCount++;
            } else {
                this.pendingQueue.add(entry);
            }
            return;
        }
        if (tryFirst) {
            this.readyQueue.add(0, entry);
        } else {
            this.readyQueue.add(entry);
        }
        dispatch();
    }

    /**
     * Makes two passes over readyQueue. The first pass starts entries whose url has fewer than two
     * active requests. It skips entries still inside their retry delay while tracking the shortest
     * wait, blocks urls with six or more active requests and remembers urls with two to five in
     * scratchIndices. The second pass starts the remembered entries while capacity lasts. If slots
     * remain and some entry was waiting out its delay, message 1 runs dispatch again after the
     * shortest wait.
     */
    public final void dispatch() {
        if (!this.dispatching) {
            int capacity = 8 - this.activeRequests.size();
            if (capacity > 0) {
                long now = SystemClock.uptimeMillis();
                this.blockedHosts.clear();
                this.dispatching = true;
                long startTime = 0;
                int chosenIndex = 0;
                for (int i = 0; i < this.readyQueue.size(); i++) {
                    QueuedRequest entry = this.readyQueue.get(i);
                    // Example: an entry last started at uptime 10000 and checked at 10400 waits
                    // 1000 + 10000 - 10400 = 600 ms more. An entry that was never started has
                    // lastAttemptTime 0 and no wait.
                    long retryDelay = entry.lastAttemptTime > 0 ? (RETRY_DELAY_MS + entry.lastAttemptTime) - now : 0;
                    if (retryDelay > 0) {
                        if (!this.delayScheduled) {
                            // While a delayed pass is already scheduled, startTime stays 0, so no
                            // second message is posted.
                            startTime = startTime == 0 ? retryDelay : Math.min(startTime, retryDelay);
                        }
                    } else if (!this.blockedHosts.contains(entry.url)) {
                        // A null mode means that transport is not ready yet. The entry stays
                        // queued with no wake-up of its own; proxyReady or obspEnabled becoming
                        // true dispatches again.
                        TransportMode mode = pickMode(entry);
                        if (mode != null) {
                            String host = entry.url;
                            int sameHosts = 0;
                            for (int active = 0; active < this.activeRequests.size(); active++) {
                                if (this.activeRequests.get(active).url.equals(host)) {
                                    sameHosts++;
                                }
                            }
                            if (sameHosts >= 6) {
                                this.blockedHosts.add(entry.url);
                            } else if (sameHosts >= 2) {
                                // busy hosts are only served in the second pass below
                                if (chosenIndex < this.scratchIndices.length) {
                                    this.scratchIndices[chosenIndex] = i;
                                    chosenIndex++;
                                }
                                if (this.scratchIndices.length >= capacity) {
                                    this.blockedHosts.add(entry.url);
                                }
                            } else {
                                // Removing the entry shifts later entries down, so i is stepped
                                // back to visit the next one.
                                this.readyQueue.remove(i);
                                i--;
                                startRequest(entry, mode);
                                capacity--;
                                if (capacity <= 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (capacity > 0) {
                    int removed = 0;
                    for (int i = 0; i < chosenIndex; i++) {
                        // Each removal in this loop shifts the later recorded indices down by one,
                        // and removed corrects for that. The indices are ascending because the
                        // first pass recorded them in order.
                        QueuedRequest entry = this.readyQueue.get(this.scratchIndices[i] - removed);
                        TransportMode mode = pickMode(entry);
                        if (mode != null) {
                            this.readyQueue.remove(this.scratchIndices[i] - removed);
                            removed++;
                            startRequest(entry, mode);
                            capacity--;
                            if (capacity <= 0) {
                                break;
                            }
                        }
                    }
                    if (capacity > 0 && startTime > 0) {
                        this.delayScheduled = true;
                        this.mainHandler.sendEmptyMessageDelayed(1, startTime);
                    }
                }
                this.dispatching = false;
                // Entries parked during the pass are merged, keeping pendingQueue's order. Front
                // insertions go ahead of readyQueue and appends go to its back, and then another
                // pass runs for them.
                if (!this.pendingQueue.isEmpty()) {
                    if (this.pendingInsertCount > 0) {
                        this.readyQueue.addAll(0, this.pendingQueue.subList(0, this.pendingInsertCount));
                    }
                    if (this.pendingInsertCount < this.pendingQueue.size()) {
                        this.readyQueue.addAll(this.pendingQueue.subList(this.pendingInsertCount, this.pendingQueue.size()));
                    }
                    this.pendingInsertCount = 0;
                    this.pendingQueue.clear();
                    dispatch();
                }
            }
        }
    }

    public final void removeActiveEntry(QueuedRequest entry) {
        this.activeRequests.remove(entry);
    }

    /**
     * Asks the policy for a mode. It returns null to hold back PROXY until a port is known and
     * OBSP until it is enabled; every other mode passes through.
     */
    public final TransportMode pickMode(QueuedRequest entry) {
        TransportMode mode = this.policy.choose(entry, this.bypassTurbo, this.obspFailed);
        switch (mode) {
            case PROXY:
                if (this.proxyReady) {
                    return mode;
                }
                return null;
            case OBSP:
                if (this.obspEnabled) {
                    return mode;
                }
                return null;
            default:
                return mode;
        }
    }

    /**
     * Only the first call posts TurboDisabledEvent and re-dispatches, so waiting entries get a new
     * mode choice with bypassTurbo set.
     */
    public final void disableTurbo() {
        if (!this.bypassTurbo) {
            this.bypassTurbo = true;
            EventBus.post(new TurboDisabledEvent());
            dispatch();
        }
    }

    public DispatcherState getState() {
        MainThreadUtils.initialize();
        return this.bypassTurbo ? DispatcherState.BYPASSED : DispatcherState.ACTIVE;
    }

    /**
     * Reads the queues only on the main thread and returns an empty string elsewhere. Example
     * output: "Active 2 Waiting 5 Pending 0 Turbo Obsp" followed by each active url.
     */
    public String getDebugInfo() {
        if (!MainThreadUtils.isMainThread()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Object[] args = new Object[5];
        args[0] = Integer.valueOf(this.activeRequests.size());
        args[1] = Integer.valueOf(this.readyQueue.size());
        args[2] = Integer.valueOf(this.pendingQueue.size());
        // BadTurbo means a port was found but the proxy path has since been turned off.
        args[3] = this.proxyReady ? this.bypassTurbo ? "BadTurbo" : "Turbo" : "";
        args[4] = this.obspEnabled ? "Obsp" : "";
        sb.append(String.format("Active %d Waiting %d Pending %d %s %s", args));
        Iterator it = this.activeRequests.iterator();
        while (it.hasNext()) {
            QueuedRequest entry = (QueuedRequest) it.next();
            sb.append(' ');
            sb.append(entry.url);
        }
        return sb.toString();
    }

    /**
     * Makes the transport object of each mode, so a test can put its own in.
     */
    public interface RequestFactory {
        NetworkRequest createProxyRequest(TransportMode mode, RequestConfig config, Proxy proxy, String userAgent, StateListener callback);

        ObspRequest createObspDownload(TransportMode mode, Handler handler, RequestConfig config, String userAgent, StateListener listener);
    }

    /**
     * DIRECT gets an HttpRequest without a proxy, and every other mode gets a
     * ProxiedHttpConnection through the given proxy. The mode is not used when creating OBSP
     * downloads.
     */
    public static class DefaultRequestFactory implements RequestFactory {
        public DefaultRequestFactory() {
        }

        @Override
        public NetworkRequest createProxyRequest(TransportMode mode, RequestConfig config, Proxy proxy, String userAgent, StateListener callback) {
            switch (mode) {
                case DIRECT:
                    return new HttpRequest(config, userAgent, callback);
                default:
                    return new ProxiedHttpConnection(config, proxy, userAgent, callback);
            }
        }

        @Override
        public ObspRequest createObspDownload(TransportMode mode, Handler handler, RequestConfig config, String userAgent, StateListener listener) {
            return new ObspDownload(handler, config, userAgent, listener);
        }
    }
}
