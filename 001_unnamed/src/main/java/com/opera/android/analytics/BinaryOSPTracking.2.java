package com.opera.android.analytics;
import android.text.TextUtils;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.search.SearchEngineManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import unnamed.AppServices;
import unnamed.AccountListener;
import unnamed.Action;
import unnamed.AppExecutors;
import unnamed.BufferedCallback;
import unnamed.CategorySelection;
import unnamed.ClientConfig;
import unnamed.CompletableTask;
import unnamed.Consumer;
import unnamed.CountdownTask;
import unnamed.DiskBackedStore;
import unnamed.ElementRecord;
import unnamed.EventBus;
import unnamed.EventSubscriber;
import unnamed.FieldReader;
import unnamed.ForegroundTracker;
import unnamed.MainThreadUtils;
import unnamed.NestedRecord;
import unnamed.Observable3;
import unnamed.PreloadMode;
import unnamed.ProtoMessage;
import unnamed.SearchFlagsRecord;
import unnamed.StatsEventListener;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.Timed;
import unnamed.UploadScheduler;
import unnamed.UrlUtils;

public class BinaryOSPTracking extends StatsHandlerBase implements ForegroundTracker.Listener {

    public DiskBackedStore prefs;
    public final DefaultStatsFactory statsFactory;
    public final CompletableTask initialized = new CompletableTask();
    public final EventReporter reporter;
    public final ExecutorService listenerExecutor;
    public final FieldReader metadataReader;
    public final StatsEventListener outgoingListener;
    public Set<Integer> currentActiveTabs;
    public Set<Integer> pinnedTabs;
    public Set<Integer> tabIds;
    public final PendingBatch pendingBatch;
    public final CountdownTask errorReporter;
    public final StatsFileStore messageCompressor;
    public final AppExecutors opsSummarizer;

    public static class BrowserEventListener {

        public BrowserEventListener() {
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Timed
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Timed
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }
    }

    public static class DurationEvent {
        public final DurationType type;
        public final long durationMs;

        public enum DurationType {
            START_PAGE,
            FOREGROUND
        }

        public DurationEvent(DurationType type, long durationMs) {
            this.type = type;
            this.durationMs = durationMs;
        }
    }

    public static class ActiveTabCountIncreasedEvent {
        public final int key;
        public final int count;

        public ActiveTabCountIncreasedEvent(int key, int count) {
            this.key = key;
            this.count = count;
        }
    }

    public static class TabUrlListener implements AccountListener {
        public String url;
        public TabInfo info;

        public TabUrlListener() {
        }

        @Override
        public void onTabChanged(Object value) {
            CategorySelection selection = (CategorySelection) value;
            if (selection == null) {
                this.url = null;
                this.info = null;
            }
            else {
                this.url = selection.location.toString();
                this.info = selection.tabInfo;
            }
        }

        @Override
        public void reset() {
            this.url = null;
            this.info = null;
            AppServices.getCategoryObservable().subscribe(this);
        }
    }

    public static class Payload {
        public final boolean compressed;
        public final ClientConfig payload;
        public final boolean enabled;

        public Payload(boolean compressed, ClientConfig payload) {
            super();
            this.compressed = compressed;
            this.payload = payload;
            // The payload counts as enabled only when the header exists and its field 0 is exactly
            // Boolean.TRUE; a missing header or a null field gives false.
            this.enabled = payload.getHeader() != null && Boolean.TRUE.equals((Boolean) payload.getHeader().getField(0));
        }

        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.payload.writeTo(stream, this.compressed);
            return stream.toByteArray();
        }
    }

    public static class PendingBatch {
        public final List<BufferedCallback> pending;

        public PendingBatch() {
            super();
            this.pending = new ArrayList<BufferedCallback>();
        }

        // Replays the calls buffered in each callback and runs its flush hook if anything was replayed.
        public void flush() {
            // hadPending is captured before replay and clear, so onFlush fires only for callbacks
            // that actually queued calls during the upload.
            for (BufferedCallback callback : this.pending) {
                boolean hadPending = !callback.pending.isEmpty();
                for (int index = 0; index < callback.pending.size(); ++index) {
                    BufferedCallback.PendingCall call = callback.pending.get(index);
                    callback.delegate.handleEvent(call.what, call.payload);
                }

                callback.pending.clear();
                // Buffering is switched off after the queue is drained, so calls arriving during
                // replay are still queued and then dropped by clear().
                callback.buffering = false;
                if (hadPending) {
                    Runnable onFlush = callback.onFlush;
                    if (onFlush != null) {
                        onFlush.run();
                    }
                }
            }
        }
    }

    public class EventReporter {
        public final StatsProvider session;
        public final Semaphore lock;
        public String endpointKey;
        public Runnable callback;

        public EventReporter(StatsProvider session) {
            super();
            this.lock = new Semaphore(1);
            this.session = session;
            this.endpointKey = BinaryOSPTracking.this.messageCompressor.generateName();
            this.createMessage();
        }

        public Observable3 upload(boolean reset) {
            // Only one upload runs at a time; the permit is released in the finally block on the
            // executor thread, so a second upload() call blocks its caller until the previous
            // serialization finishes.
            this.lock.acquireUninterruptibly();
            this.beginUpload();
            // Every registered callback starts buffering before the message is taken, so events
            // that arrive while the upload is in flight are queued and replayed by clearCallback()
            // instead of reaching the message being written.
            Iterator<BufferedCallback> iterator = BinaryOSPTracking.this.pendingBatch.pending.iterator();
            while (iterator.hasNext()) {
                iterator.next().buffering = true;
            }
            ClientConfig message = this.session.newMessage();
            CompletableTask completion = new CompletableTask();
            // Serialization and the file write run on the listener executor; the report and the
            // buffer flush are posted back to the main thread.
            BinaryOSPTracking.this.listenerExecutor.submit(() -> {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    BinaryOSPTracking.this.metadataReader.writeTo(stream, message);
                    byte[] bytes = stream.toByteArray();
                    BinaryOSPTracking.this.messageCompressor.writeFile(this.endpointKey, bytes)
                            .then((Action) completion::complete)
                            .onError((Consumer<Throwable>) completion::fail).start();
                    this.callback = () -> {
                        report(message, bytes.length, reset);
                        clearCallback();
                    };
                    MainThreadUtils.post(this.callback);
                }
                catch (IOException e) {
                }
                finally {
                    this.lock.release();
                }
            });
            return completion.observeOn(BinaryOSPTracking.this.opsSummarizer.getMainExecutor());
        }

        /**
         * Runs after report() on the main thread; flushing here ends the buffering that upload()
         * started.
         */
        public final void clearCallback() {
            this.callback = null;
            BinaryOSPTracking.this.pendingBatch.flush();
        }
    }
    public int pendingCount;

    /**
     * Registers the callback so that each flush of its buffered calls counts toward onRetry's
     * upload threshold.
     */
    public final <T extends EventSubscriber.EventHandler> T bufferCallback(BufferedCallback call, T handler) {
        call.delegate = handler;
        call.onFlush = this::onRetry;
        this.pendingBatch.pending.add(call);
        return handler;
    }

    /**
     * Returns null when the bytes cannot be read, so callers must check for it.
     */
    public ClientConfig deserialize(byte[] bytes) {
        ClientConfig message = this.statsFactory.createDefaultEvent();
        try {
            this.metadataReader.readFrom(new ByteArrayInputStream(bytes), message);
        }
        catch (IOException e) {
            return null;
        }

        return message;
    }

    // -5 marks a successful upload; other negative codes are failure reasons.
    public void recordResult(int resultCode, long value) {
        boolean success = resultCode == -5;
        if (success) {
            AvroDiagnositics.incrementCounter("avro.stats.success.count");
            AvroDiagnositics.postLog("Success");
        }
        else if (resultCode >= 0) {
            AvroDiagnositics.recordFailure(resultCode);
        }
        else {
            switch (resultCode) {
                case -7: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.interrupt.count");
                    AvroDiagnositics.postLog("Fail:interrupt");
                    break;
                }
                case -4: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.comm.count");
                    AvroDiagnositics.postLog("Fail:comm");
                    break;
                }
                case -3: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.connect.count");
                    AvroDiagnositics.postLog("Fail:connect");
                    break;
                }
                case -2: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.timeout.count");
                    AvroDiagnositics.postLog("Fail:timeout");
                    break;
                }
                case -1: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.uuid.count");
                    AvroDiagnositics.postLog("Fail:uuid");
                    break;
                }
            }
        }

        this.recordStat(5, new Object[]{success});
        ProtoMessage message = this.reporter.getStats().getMessage();
        // Field 115 is created on first use, so an absent or empty list is replaced by a fresh one
        // before the value is appended.
        List<Long> values = (List<Long>) message.getField(115);
        List<Long> field;
        if (values == null || values.isEmpty()) {
            List<Long> created = new ArrayList<>();
            message.setField(115, 1, created);
            field = message.new RepeatedField<>(115, created);
        }
        else {
            field = message.new RepeatedField<>(115, values);
        }

        field.add(value);
    }

    @Override
    public void onForeground(long timeMs) {
        EventBus.post(new DurationEvent(DurationEvent.DurationType.FOREGROUND, timeMs));
        // saveActiveTime() goes through getPrefs(), which throws before initialization, so the
        // null check is required here.
        if (this.prefs != null) {
            this.saveActiveTime();
        }

        // The upload is deferred until initPrefs() has completed initialization, so an early
        // foreground event cannot run it before the prefs exist.
        this.initialized.then(() -> {
            scheduleUpload(true);
        }).start();
    }

    public final void updateSearchFlags(SearchFlagsRecord record) {
        SearchEngineManager.ManagedEngine engine = (SearchEngineManager.ManagedEngine) SearchEngineManager.instance.activeEngine;
        if (!engine.isHidden() && !engine.isDefault()) {
            record.clearField(8);
        }

        if (engine.isHidden()) {
            record.clearField(9);
        }
    }

    public final void trackTabState(TabState in) {
        // A tab is re-counted only when it lacks page info, has a warning, or has a non-empty URL
        // that is not an operaui URL; its id is first removed from both sets so it is never
        // counted under two kinds.
        if (!in.hasPageInfo || in.hasWarning || !TextUtils.isEmpty(in.url) && !UrlUtils.isOperauiUrl(in.url)) {
            this.currentActiveTabs.remove(in.id);
            this.tabIds.remove(in.id);
            if (in.hasPageInfo) {
                // Ordinal 0 is tracked in currentActiveTabs and ordinal 1 in tabIds; any other
                // kind only leaves the tab removed.
                int ordinal = in.type.kind.ordinal();
                if (ordinal == 0) {
                    this.currentActiveTabs.add(in.id);
                    EventBus.post(new ActiveTabCountIncreasedEvent(0, this.currentActiveTabs.size()));
                }
                else if (ordinal == 1) {
                    this.tabIds.add(in.id);
                    EventBus.post(new ActiveTabCountIncreasedEvent(1, this.tabIds.size()));
                }
            }
        }
    }

    public final void trackPage(String url, int tabId, boolean excluded) {
        if (!excluded && UrlUtils.isOperauiUrl(url)) {
            // An event is posted only when the id is newly added, so a repeated visit to the same
            // tab does not post again.
            if (this.pinnedTabs.add(tabId)) {
                EventBus.post(new ActiveTabCountIncreasedEvent(4, this.pinnedTabs.size()));
            }
        }
        else {
            this.pinnedTabs.remove(tabId);
        }
    }

    public final void fillRecord(ElementRecord vc, boolean onlyLoaded, String url, NestedRecord qc) {
        vc.setBoolean(1, 1, onlyLoaded);
        // The second argument is 0 for null and 1 otherwise, matching the presence flag taken by
        // setField.
        vc.setField(2, url == null ? 0 : 1, url);
        vc.setField(0, qc == null ? 0 : 1, qc);
    }

    public final void initPrefs(DiskBackedStore store) {
        // A stored legacy preload mode is rewritten to the migrated mode before the store is
        // published to this.prefs.
        if (PreloadMode.fromInt(store.getInt("facebook_preload", PreloadMode.DEFAULT_MODE.value)) == PreloadMode.LEGACY_MODE) {
            store.putInt("facebook_preload", PreloadMode.MIGRATED_MODE.value);
        }

        this.prefs = store;
        ProtoMessage properties = this.reporter.getStats().getProperties();
        if ((AggroMediaPlayerLayout) properties.getField(19) == null) {
            AggroMediaPlayerLayout field = AggroMediaPlayerLayout.FOURTH;
            properties.setField(19, field == null ? 0 : 1, field);
        }

        // Callbacks registered before initialization are flushed before initialized completes, so
        // uploads waiting on it see the replayed events.
        this.pendingBatch.flush();
        this.initialized.complete();
    }

    @Override
    public void onActiveChanged(boolean active) {
        // Both branches call MainThreadUtils.initialize() and create the ForegroundTracker lazily,
        // so whichever call comes first sets it up.
        super.onActiveChanged(active);
        if (active) {
            EventBus.register(this.outgoingListener);
            MainThreadUtils.initialize();
            // The foreground listener is attached only while the handler is active and removed
            // when it becomes inactive.
            if (ForegroundTracker.instance == null) {
                ForegroundTracker.instance = new ForegroundTracker();
            }
            ForegroundTracker.instance.listeners.addListener(this);
        }
        else {
            EventBus.unregister(this.outgoingListener);
            MainThreadUtils.initialize();
            if (ForegroundTracker.instance == null) {
                ForegroundTracker.instance = new ForegroundTracker();
            }
            ForegroundTracker.instance.listeners.removeListener(this);
        }
    }

    public StatsFileStore getEndpoint() {
        return this.messageCompressor;
    }

    public void onPageStart(long timeMs) {
        EventBus.post(new DurationEvent(DurationEvent.DurationType.START_PAGE, timeMs));
    }

    public final void scheduleUpload(boolean startActivity) {
        AvroDiagnositics.incrementCounter("avro.stats.schedule.count");
        AvroDiagnositics.postLog("Scheduled");
        // Only a foreground-triggered schedule refreshes the reporter before scheduling; both
        // paths schedule the upload.
        if (startActivity) {
            this.reporter.refresh(false);
            UploadScheduler.schedule();
        }
        else {
            UploadScheduler.schedule();
        }
    }

    public final DiskBackedStore getPrefs() {
        MainThreadUtils.initialize();
        DiskBackedStore store = this.prefs;
        if (store == null) {
            // Throws until initPrefs() has stored the prefs.
            throw new IllegalStateException("getPrefs() called before initialization finished.");
        }

        return store;
    }

    public void recordAttempt() {
        AvroDiagnositics.incrementCounter("avro.stats.attempts.count");
        AvroDiagnositics.postLog("Attempt");
    }

    // Uploads once 30 batches have been flushed; otherwise starts the countdown again.
    public final void onRetry() {
        ++this.pendingCount;
        if (this.pendingCount >= 30) {
            this.reporter.upload(false);
        }
        else {
            this.errorReporter.start();
        }
    }

    public final void saveActiveTime() {
        DiskBackedStore store = this.getPrefs();
        store.putLong("OspLastActiveTime", System.currentTimeMillis());
        store.commit();
    }
}
