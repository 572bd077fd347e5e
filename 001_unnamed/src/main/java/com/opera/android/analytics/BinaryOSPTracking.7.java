package com.opera.android.analytics;
import android.text.TextUtils;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.UnknownProtocolEvent;
import com.opera.android.browser.cookies_sync.CookiesSyncAckEvent;
import com.opera.android.browser.dialog.PasswordDialogDismissedEvent;
import com.opera.android.browser.obml.Font;
import com.opera.android.browser.obml.FontCalculationProgressDialog;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.Platform;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.datasavings.DataSavingsOpenEvent;
import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.deeplinks.DeeplinkResolutionEvent;
import com.opera.android.defaultbrowser.StatisticsEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadDialogStatsEvent;
import com.opera.android.downloads.DownloadExpiredLinkDialogEvent;
import com.opera.android.downloads.DownloadIconClickEvent;
import com.opera.android.downloads.DownloadIconShowEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadsFragmentOpenEvent;
import com.opera.android.downloads.DownloadsPausedNotificationStatsEvent;
import com.opera.android.search.SearchEngineManager;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AccountListener;
import unnamed.AppServices;
import unnamed.BrowserPickerEvent;
import unnamed.BuilderUtil;
import unnamed.CategorySelection;
import unnamed.ClickStats;
import unnamed.ConnectionPhase;
import unnamed.DeeplinkOrigin;
import unnamed.DeeplinkOutcome;
import unnamed.DefaultBrowserActivator;
import unnamed.DefaultBrowserStats;
import unnamed.DeviceUtils;
import unnamed.DiskBackedStore;
import unnamed.Download;
import unnamed.DownloadChannel;
import unnamed.DownloadDialogAction;
import unnamed.DownloadException;
import unnamed.DownloadFailureStats;
import unnamed.DownloadRequest;
import unnamed.DurationStatsRecord;
import unnamed.ErrorCategory;
import unnamed.EventBus;
import unnamed.EventListenerBase;
import com.opera.android.analytics.EventReporter;
import unnamed.EventStatsRecord;
import unnamed.ExtendedErrorCode;
import unnamed.FieldDiff;
import unnamed.FileNameSource;
import unnamed.FontStats;
import unnamed.HttpMethod;
import unnamed.LazyTask;
import unnamed.MessageRecord;
import unnamed.NetworkHandler;
import unnamed.ObmlDownload;
import unnamed.PauseReason;
import unnamed.PickerOption;
import unnamed.Priority;
import unnamed.PrivacyLevel;
import unnamed.StatsBusListener;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.StatsState;
import unnamed.StatsUploader;
import unnamed.StringPairNode;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.TaggedMessage;
import unnamed.Timed;
import unnamed.UiStatsRecord;
import unnamed.UrlUtils;
import unnamed.ValueEnum;

/**
 * Collects browser events into binary stats records and hands them to an uploader through the
 * StatsUploader.Callback it implements. The nested listeners turn raw browser events into stats
 * events on the EventBus, and StatsEventHandler writes them into the records owned by statsRoot.
 */
public class BinaryOSPTracking extends StatsHandlerBase implements StatsUploader.Callback {
    /**
     * The default delay is 5 seconds, which is 5000 ms.
     */
    public static final long DEFAULT_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    public static final LazyTask<String> STRING_KEY;
    public static final LazyTask<PrivacyLevel> ENTRY_KEY;

    public DiskBackedStore prefs;
    public final DefaultStatsFactory statsFactory;
    public final StatsFileStore collector;

    public Set<Integer> pendingIds;

    public boolean enabled;

    public final EventReporter sender;
    public final TimelineState serializer;
    public final StatsBusListener busListener;

    public static class SearchEngineListener implements SearchEngineManager.ChangeListener {
        public SearchEngineListener(ConstructorTag unused) {
        }

        @Override // com.opera.android.search.SearchEngineManager.ChangeListener
        public void onChanged() {
            // Counts the engines that report isHidden() and posts that count. The list is reread
            // on every change, so the count reflects the current set.
            int i = 0;
            for (SearchEngineManager.ManagedEngine engine : (List<SearchEngineManager.ManagedEngine>) (List) SearchEngineManager.instance.engines) {
                if (engine.isHidden()) {
                    i++;
                }
            }
            EventBus.post(new SearchEngineCountChangedEvent(i, null));
        }
    }

    public static class BrowserEventListener {
        public BrowserEventListener() {
        }

        public /* synthetic */ BrowserEventListener(ConstructorTag tag) {
            this();
        }

        /**
         * Each handler only re-posts the browser event wrapped as a stats event. The recording
         * itself happens in whichever listener receives these stats events.
         */
        @Timed
        public void onTabActivated(TabActivatedEvent tabActivatedEvent) {
            EventBus.post(new TabActivatedStatsEvent(tabActivatedEvent));
        }

        @Timed
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent tabBrowserViewInstanceChangedEvent) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(tabBrowserViewInstanceChangedEvent));
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent tabNavigatedEvent) {
            EventBus.post(new TabNavigatedStatsEvent(tabNavigatedEvent));
        }

        @Timed
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent adsBlockedEvent) {
            EventBus.post(new AdsBlockedStatsEvent(adsBlockedEvent));
        }
    }

    public static class TabUrlListener implements AccountListener {
        public String url;
        public TabInfo info;

        public /* synthetic */ TabUrlListener(ConstructorTag tag) {
        }

        /**
         * A null selection clears both url and info, so no stale tab data is kept after the
         * selection goes away.
         */
        @Override
        public void onTabChanged(Object obj) {
            CategorySelection categorySelection = (CategorySelection) obj;
            if (categorySelection == null) {
                this.url = null;
                this.info = null;
                return;
            }
            this.url = categorySelection.url.toString();
            this.info = categorySelection.tabInfo;
        }

        @Override
        public void reset() {
            this.url = null;
            this.info = null;
            AppServices.getTabTracker().subscribe(this);
        }
    }

    public class StatsEventHandler extends EventListenerBase {
        public final StatsProvider statsRoot;
        public final StatsState bus;
        public final NetworkHandler timer;
        public TabState cache;
        public final HashSet<String> seenKeys = new HashSet<>();
        public ExtendedErrorCode activeSpan;
        public ExtendedErrorCode coreTrack;
        public FavoritesListener favoriteListener;
        public boolean active;

        @Override
        @Timed
        public void onUnknownProtocol(UnknownProtocolEvent event) {
            StringPairNode node = BinaryOSPTracking.this.statsFactory.newUnknownProtocolStats();
            node.setStringField(0, event.scheme);
            String str = event.url;
            // The host is taken only when a URL is present. A missing URL stores null, not an
            // empty string.
            node.setStringField(1, str != null ? DeviceUtils.getHost(str) : null);
            EventStatsRecord record = statsRoot.getEventStats();
            // The cast is unchecked. The field must hold StringPairNode entries, or a later read
            // of the list will fail.
            List<StringPairNode> list = (List) record.getField(23);
            (list == null || list.isEmpty() ? record.new FieldList<>(23, BuilderUtil.newFieldList(record, 23, 1)) : record.new FieldList<>(23, list)).add(node);
        }

        @Override
        @Timed
        public void onCookiesSyncAck(CookiesSyncAckEvent acknowledge) {
            statsRoot.getCounters().increment(acknowledge.result.statId);
        }

        @Override
        @Timed
        public void onPasswordDialogDismissed(PasswordDialogDismissedEvent passwordDialogDismissed) {
            // Counter 82 counts every dismissal. Exactly one of 83 (accepted) or 81 (declined) is
            // also incremented, so 83 + 81 equals 82.
            ClickStats counters = statsRoot.getCounters();
            counters.increment(82);
            if (passwordDialogDismissed.accepted) {
                counters.increment(83);
            } else {
                counters.increment(81);
            }
        }

        @Override
        @Timed
        public void onFontProgressDismiss(FontCalculationProgressDialog.DismissEvent dismissEvent) {
            FontStats fontStats = BinaryOSPTracking.this.statsFactory.newFontCalculationStats();
            String fontHash = Font.getFontHash();
            // The second argument is a presence flag: 0 when no font hash exists, 1 otherwise. The
            // same "value == null ? 0 : 1" form is used for optional fields across this class.
            fontStats.set(1, fontHash == null ? 0 : 1, fontHash);
            // A cached load records no elapsed time and gets HIGH priority. A computed load
            // records elapsedMillis and gets MEDIUM. The show event below always uses LOW.
            if (dismissEvent.fontCachedLoad) {
                fontStats.set(Priority.HIGH);
            } else {
                fontStats.setLong(0, 1, dismissEvent.elapsedMillis);
                fontStats.set(Priority.MEDIUM);
            }
            statsRoot.getEventStats().getFontStats().add(fontStats);
        }

        @Override
        @Timed
        public void onFontProgressShow(FontCalculationProgressDialog.ShowEvent showEvent) {
            FontStats fontStats = BinaryOSPTracking.this.statsFactory.newFontCalculationStats();
            String fontHash = Font.getFontHash();
            fontStats.set(1, fontHash == null ? 0 : 1, fontHash);
            fontStats.set(Priority.LOW);
            statsRoot.getEventStats().getFontStats().add(fontStats);
        }

        @Override
        @Timed
        public void onObmlAdsBlocked(OBMLView.AdsBlockedEvent adsBlockedEvent) {
            ClickStats counters = statsRoot.getCounters();
            // Adds blockedCount to the running total, starting from 0 when unset. For example, a
            // stored 10 and 3 newly blocked ads give 13.
            counters.set(16, 1, counters.get(16, 0L) + ((long) adsBlockedEvent.blockedCount));
        }

        @Override
        @Timed
        public void onObmlPreloadFacebook(OBMLView.PreloadFacebookEvent preloadFacebookEvent) {
            DiskBackedStore store = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            store.put("facebook_preload", preloadFacebookEvent.setting.value);
            // Flushes right away so the preload setting persists even if no later write triggers a
            // flush.
            store.flushPending();
        }

        @Override
        @Timed
        public void onObspConnectionFallback(Platform.ObspConnectionFallbackEvent obspConnectionFallback) {
            ClickStats counters = statsRoot.getCounters();
            counters.set(110, 1, counters.get(110, 0L) + 1);
        }

        @Override
        @Timed
        public void onPlatformServerConnection(Platform.ServerConnectionEvent serverConnection) {
            // A report with failures adds failureCount to counter 111 and clears coreTrack. The
            // next successful connection therefore always reports its error code, even if it
            // equals the last one seen.
            if (serverConnection.failureCount > 0) {
                this.coreTrack = null;
                ClickStats counters = statsRoot.getCounters();
                counters.set(111, 1, counters.get(111, 0L) + serverConnection.failureCount);
                return;
            }
            // Only a change of error code is reported, so repeated successes with the same code
            // add one entry, not one per event.
            if (this.coreTrack != serverConnection.errorCode) {
                this.coreTrack = serverConnection.errorCode;
                reportConnection(ConnectionPhase.ZERO, serverConnection.errorCode);
            }
        }

        @Override
        @Timed
        public void onDataSavingsOpen(DataSavingsOpenEvent event) {
            if (event.source == DataSavingsOpenEvent.Source.Overview) {
                statsRoot.getCounters().increment(1);
            }
        }

        @Override
        @Timed
        public void onCompressionModeChanged(DataSavingsOverview.CompressionModeChangedEvent compressionModeChanged) {
            statsRoot.getCounters().increment(30);
        }

        @Override
        @Timed
        public void onDeeplinkResolution(DeeplinkResolutionEvent deeplinkResolutionEvent) {
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDeeplinkStats();
            DeeplinkOutcome outcome = deeplinkResolutionEvent.result.outcome;
            message.setField(0, outcome == null ? 0 : 1, outcome);
            DeeplinkOrigin origin = deeplinkResolutionEvent.request.origin;
            message.setField(1, origin != null ? 1 : 0, origin);
            EventStatsRecord record = this.statsRoot.getEventStats();
            // Deeplink stats are appended to event stats field 9.
            List<TaggedMessage> list = (List) record.getField(9);
            (list == null || list.isEmpty() ? record.new FieldList<>(9, BuilderUtil.newFieldList(record, 9, 1)) : record.new FieldList<>(9, list)).add(message);
        }

        @Override
        @Timed
        public void onStatistics(StatisticsEvent statisticsEvent) {
            DefaultBrowserActivator defaultBrowserActivator;
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDefaultBrowserStats();
            // Only the first three trigger ordinals map to an activator. Any other trigger returns
            // before anything is recorded.
            int ordinal = statisticsEvent.interactionEvent.trigger.ordinal();
            if (ordinal == 0) {
                defaultBrowserActivator = DefaultBrowserActivator.STARTUP;
            } else if (ordinal == 1) {
                defaultBrowserActivator = DefaultBrowserActivator.PROMPT;
            } else if (ordinal == 2) {
                defaultBrowserActivator = DefaultBrowserActivator.MENU;
            } else {
                return;
            }
            // Opera-as-default wins over noDefault. OTHER is used only when neither flag is set.
            DefaultBrowserStats defaultBrowserStats = statisticsEvent.defaultSetToOpera ? DefaultBrowserStats.OPERA : statisticsEvent.noDefault ? DefaultBrowserStats.NONE : DefaultBrowserStats.OTHER;
            int ordinal2 = statisticsEvent.interactionEvent.choice.ordinal();
            // Choice ordinals 0 and 1 both map to SYSTEM_DIALOG and 2 maps to APP_SETTINGS. Any
            // other choice yields null, and the event is dropped without recording.
            PickerOption pickerOption = (ordinal2 == 0 || ordinal2 == 1) ? PickerOption.SYSTEM_DIALOG : ordinal2 != 2 ? null : PickerOption.APP_SETTINGS;
            if (pickerOption == null) {
                return;
            }
            BrowserPickerEvent browserPickerEvent = statisticsEvent.fromSettings ? BrowserPickerEvent.SETTINGS : BrowserPickerEvent.PROMPT;
            // The fields are set in the order 0, 1, 3, 2. Each one is addressed by index, so the
            // call order does not change what is stored.
            message.setField(0, defaultBrowserActivator == null ? 0 : 1, defaultBrowserActivator);
            message.setField(1, defaultBrowserStats == null ? 0 : 1, defaultBrowserStats);
            message.setField(3, pickerOption == null ? 0 : 1, pickerOption);
            message.setField(2, browserPickerEvent == null ? 0 : 1, browserPickerEvent);
            UiStatsRecord record = this.statsRoot.getUiStats();
            List<TaggedMessage> list = (List) record.getField(2);
            (list == null || list.isEmpty() ? record.new FieldList<>(2, BuilderUtil.newFieldList(record, 2, 1)) : record.new FieldList<>(2, list)).add(message);
        }

        @Override
        @Timed
        public void onDownloadConfirmed(DownloadConfirmedEvent downloadConfirmedEvent) {
            this.statsRoot.getCounters().increment(45);
        }

        @Override
        @Timed
        public void onDownloadDialogStats(DownloadDialogStatsEvent downloadDialogStatsEvent) {
            DownloadDialogAction action;
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDownloadDialogStats();
            FieldDiff dialogType = downloadDialogStatsEvent.dialogType;
            message.setField(0, dialogType == null ? 0 : 1, dialogType);
            // Maps the dialog action ordinal to a stats action: 0 DOWNLOAD, 2 and 3 CANCEL, 4
            // OPEN, 5 REPLACE, 6 RENAME, 7 CHANGE_LOCATION, 8 DISMISS. Ordinal 1 and any ordinal
            // above 8 become OTHER.
            int ordinal = downloadDialogStatsEvent.action.ordinal();
            if (ordinal == 0) {
                action = DownloadDialogAction.DOWNLOAD;
            } else if (ordinal == 4) {
                action = DownloadDialogAction.OPEN;
            } else if (ordinal == 7) {
                action = DownloadDialogAction.CHANGE_LOCATION;
            } else if (ordinal != 8) {
                switch (ordinal) {
                    case 5:
                        action = DownloadDialogAction.REPLACE;
                        break;
                    case 6:
                        action = DownloadDialogAction.RENAME;
                        break;
                    default:
                        switch (ordinal) {
                            case 2:
                            case 3:
                                action = DownloadDialogAction.CANCEL;
                                break;
                            default:
                                action = DownloadDialogAction.OTHER;
                                break;
                        }
                }
            } else {
                action = DownloadDialogAction.DISMISS;
            }
            message.setField(7, action == null ? 0 : 1, action);
            // Each optional Boolean is written only when known, so an unknown value leaves its
            // field absent instead of recording false.
            Boolean bool = downloadDialogStatsEvent.onSdCard;
            if (bool != null) {
                message.setField(4, 1, bool.booleanValue());
            }
            Boolean bool2 = downloadDialogStatsEvent.fileExists;
            if (bool2 != null) {
                message.setField(3, 1, bool2.booleanValue());
            }
            Boolean bool3 = downloadDialogStatsEvent.wifiOnly;
            if (bool3 != null) {
                message.setField(5, 1, bool3.booleanValue());
            }
            Boolean bool4 = downloadDialogStatsEvent.backgroundAllowed;
            if (bool4 != null) {
                message.setField(6, 1, bool4.booleanValue());
            }
            ErrorCategory category = downloadDialogStatsEvent.errorCategory;
            if (category != null) {
                message.setField(1, 1, category);
            }
            // fileType is always written with presence flag 1, even when it is null.
            message.setField(2, 1, downloadDialogStatsEvent.fileType);
            UiStatsRecord record = this.statsRoot.getUiStats();
            // Download dialog stats are appended to UI stats field 8.
            List<TaggedMessage> list = (List) record.getField(8);
            (list == null || list.isEmpty() ? record.new FieldList<>(8, BuilderUtil.newFieldList(record, 8, 1)) : record.new FieldList<>(8, list)).add(message);
        }

        @Override
        @Timed
        public void onDownloadExpiredLinkDialog(DownloadExpiredLinkDialogEvent downloadExpiredLinkDialogEvent) {
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newExpiredLinkDialogStats();
            ValueEnum valueEnum = downloadExpiredLinkDialogEvent.expiredLink;
            message.setField(0, valueEnum == null ? 0 : 1, valueEnum);
            UiStatsRecord record = this.statsRoot.getUiStats();
            // Expired-link dialog stats are appended to UI stats field 9, separate from the
            // deeplink list, which is in event stats.
            List<TaggedMessage> list = (List) record.getField(9);
            (list == null || list.isEmpty() ? record.new FieldList<>(9, BuilderUtil.newFieldList(record, 9, 1)) : record.new FieldList<>(9, list)).add(message);
        }

        @Override
        @Timed
        public void onDownloadIconClick(DownloadIconClickEvent downloadIconClickEvent) {
            this.statsRoot.getCounters().increment(42);
        }

        @Override
        @Timed
        public void onDownloadIconShow(DownloadIconShowEvent downloadIconShowEvent) {
            this.statsRoot.getCounters().increment(41);
        }

        @Override
        @Timed
        public void onBinaryDuration(DownloadManager.PlayTimeReporter.DurationEvent durationEvent) {
            // Only duration kinds 0 and 2 are kept, in fields 4 and 7. Other kinds are ignored.
            int ordinal = durationEvent.kind.ordinal();
            if (ordinal == 0) {
                DurationStatsRecord record = this.statsRoot.getDurationStats();
                List<Long> list = (List) record.getField(4);
                (list == null || list.isEmpty() ? record.new FieldList<>(4, BuilderUtil.newFieldList(record, 4, 1)) : record.new FieldList<>(4, list)).add(Long.valueOf(durationEvent.durationMs));
            } else if (ordinal == 2) {
                DurationStatsRecord record = this.statsRoot.getDurationStats();
                List<Long> list = (List) record.getField(7);
                (list == null || list.isEmpty() ? record.new FieldList<>(7, BuilderUtil.newFieldList(record, 7, 1)) : record.new FieldList<>(7, list)).add(Long.valueOf(durationEvent.durationMs));
            }
        }

        @Override
        @Timed
        public void onDownloadStatus(DownloadStatusEvent downloadStatusEvent) {
            Download current = downloadStatusEvent.download;
            // A stats entry is built only when the download has finished, either COMPLETED or
            // FAILED. Progress updates record nothing.
            if (current.state == Download.Status.COMPLETED || current.state == Download.Status.FAILED) {
                Download download = downloadStatusEvent.download;
                MessageRecord downloadStats = BinaryOSPTracking.this.statsFactory.newDownloadStats();
                boolean z = downloadStatusEvent.status == Download.Status.COMPLETED;
                downloadStats.set(24, 1, z);
                downloadStats.set(2, UrlUtils.getSchemeAndHost(download.url));
                if (download instanceof ObmlDownload) {
                    downloadStats.set(3, UrlUtils.getSchemeAndHost(((ObmlDownload) download).originalUrl));
                }
                downloadStats.setLong(23, 1, (long) download.totalSize);
                downloadStats.setLong(7, 1, download.startDate.getTime());
                downloadStats.setLong(17, 1, (long) download.downloadedSize);
                downloadStats.setLong(1, 1, (long) download.expectedSize);
                downloadStats.set(4, download.getExtension());
                downloadStats.setLong(15, 1, (long) download.resumeCount);
                downloadStats.setLong(16, 1, (long) download.pauseCount);
                downloadStats.setLong(18, 1, (long) download.retryCount);
                downloadStats.setLong(19, 1, (long) download.restartCount);
                int i2 = download.errorCount;
                // Speed is recorded only for downloads with no errors. It is scaled by 1000 before
                // storage, so a getSpeed() of 5 is stored as 5000.
                if (i2 == 0) {
                    downloadStats.setLong(6, 1, download.getSpeed() * 1000L);
                }
                downloadStats.setLong(21, 1, (long) i2);
                downloadStats.set(0, 1, downloadStatusEvent.isPaused);
                long j = downloadStatusEvent.timestamp;
                // A negative timestamp means no time is available, and the field is left unset.
                if (j >= 0) {
                    downloadStats.setLong(25, 1, j);
                }
                String str = download.fileName;
                FileNameSource nameSource = FileNameSource.ORIGINAL;
                // When a download is renamed to a non-empty newName, that name is reported with
                // source SUGGESTED. A rename to an empty name keeps the original file name but
                // marks it SUGGESTED_EMPTY.
                if (download.renamed) {
                    String e = download.newName;
                    if (!TextUtils.isEmpty(e)) {
                        nameSource = FileNameSource.SUGGESTED;
                        str = e;
                    } else {
                        nameSource = FileNameSource.SUGGESTED_EMPTY;
                    }
                }
                // An empty or null name is replaced by a fixed placeholder, so field 13 is never
                // empty.
                if (TextUtils.isEmpty(str)) {
                    str = "pinkypieunknownpinkypie";
                }
                downloadStats.set(13, str);
                downloadStats.set(14, nameSource == null ? 0 : 1, nameSource);
                String method = download.getMethod();
                // Only GET and POST are recorded. Any other method leaves field 20 unset.
                if ("GET".equals(method)) {
                    HttpMethod get = HttpMethod.GET;
                    downloadStats.set(20, get == null ? 0 : 1, get);
                } else if ("POST".equals(method)) {
                    HttpMethod post = HttpMethod.POST;
                    downloadStats.set(20, post == null ? 0 : 1, post);
                }
                String s2 = download.getMimeType();
                // 65535 acts as "no match". It is the largest char value, and none of the three
                // branches below handles it, so an unrecognised mime string leaves the channel
                // field unset.
                char channel = 65535;
                // The hash code only narrows the choice. Each branch still checks equals before
                // setting channel, so a different string that happens to share a hash code leaves
                // channel at 65535, and no channel is written.
                int hashCode = s2.hashCode();
                if (hashCode != -1405889575) {
                    if (hashCode != 2419568) {
                        if (hashCode == 12381548) {
                            if (s2.equals("direct (with headers)")) {
                                channel = 1;
                            }
                        }
                    } else if (s2.equals("OBSP")) {
                        channel = 0;
                    }
                } else if (s2.equals("Webview")) {
                    channel = 2;
                }
                // Only the DIRECT channel also records the request headers. A null header list is
                // still passed, with presence flag 0.
                if (channel == 0) {
                    downloadStats.setStructField(DownloadChannel.OBSP);
                } else if (channel == 1) {
                    downloadStats.setStructField(DownloadChannel.DIRECT);
                    List<String> list2 = download.getRequestHeaders();
                    downloadStats.set(10, list2 == null ? 0 : 1, list2);
                } else if (channel == 2) {
                    downloadStats.setStructField(DownloadChannel.WEBVIEW);
                }
                // For resumable downloads, field 9 records whether the channel string is OBSP.
                if (download.isResumable()) {
                    downloadStats.set(9, 1, "OBSP".equals(download.getMimeType()));
                }
                // Whether the pause came from the user is recorded only for paused downloads.
                if (download.paused) {
                    downloadStats.set(11, 1, download.pausedByUser);
                }
                downloadStats.set(26, 1, download.isPrivate);
                // Failure details are attached only when the download did not complete. Sizes of
                // -1 mean unknown and are skipped.
                if (!z) {
                    DownloadFailureStats failureStats = BinaryOSPTracking.this.statsFactory.newDownloadFailureStats();
                    DownloadRequest request = download.source.getRequest();
                    if (request != null) {
                        failureStats.set(0, request.describe(AppServices.appContext));
                    }
                    long j2 = download.serverSize;
                    if (j2 > -1) {
                        failureStats.setLong(4, 1, j2);
                    }
                    long j3 = download.localSize;
                    if (j3 > -1) {
                        failureStats.setLong(3, 1, j3);
                    }
                    failureStats.set(1, download.getErrorMessage());
                    DownloadException.ErrorType errorType = download.getFailureCause();
                    if (errorType != null) {
                        ErrorCategory category = errorType.category;
                        failureStats.set(2, category == null ? 0 : 1, category);
                    }
                    downloadStats.set(8, 1, failureStats);
                }
                Download.Failure failure = download.failure;
                if (failure != null && ((DownloadException.ErrorType) null).isSslError(failure.errorType)) {
                    ErrorCategory c3 = failure.errorType.category;
                    downloadStats.set(12, c3 != null ? 1 : 0, c3);
                }
                downloadStats.set(22, 1, download.fromCache);
                EventStatsRecord record = this.statsRoot.getEventStats();
                List<MessageRecord> list = (List) record.getField(11);
                (list == null || list.isEmpty() ? record.new FieldList<>(11, BuilderUtil.newFieldList(record, 11, 1)) : record.new FieldList<>(11, list)).add(downloadStats);
            }
        }

        @Override
        @Timed
        public void onDownloadsFragmentOpen(DownloadsFragmentOpenEvent downloadsFragmentOpenEvent) {
            this.statsRoot.getCounters().increment(2);
        }

        @Override
        @Timed
        public void onDownloadsPausedNotificationStats(DownloadsPausedNotificationStatsEvent event) {
            // Downloads paused for the UNSAFE target go to field 16 and return early. All other
            // targets go to field 12, so each event lands in exactly one list.
            if (event.target == DownloadNotifierReceiver.NotifierTarget.UNSAFE) {
                TaggedMessage message = BinaryOSPTracking.this.statsFactory.newUnsafeDownloadsPausedStats();
                PauseReason reason = event.reason;
                message.setField(0, reason == null ? 0 : 1, reason);
                EventStatsRecord record = this.statsRoot.getEventStats();
                List<TaggedMessage> list = (List) record.getField(16);
                (list == null || list.isEmpty() ? record.new FieldList<>(16, BuilderUtil.newFieldList(record, 16, 1)) : record.new FieldList<>(16, list)).add(message);
                return;
            }
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDownloadsPausedStats();
            PauseReason reason = event.reason;
            message.setField(0, reason == null ? 0 : 1, reason);
            EventStatsRecord record = this.statsRoot.getEventStats();
            List<TaggedMessage> list = (List) record.getField(12);
            (list == null || list.isEmpty() ? record.new FieldList<>(12, BuilderUtil.newFieldList(record, 12, 1)) : record.new FieldList<>(12, list)).add(message);
        }
    }
}
