package com.opera.android.analytics;
import android.os.SystemClock;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.downloads.StorageWarningEvent;
import com.opera.android.downloads.media.MediaDownloadStats$DownloadFailedEvent;
import com.opera.android.downloads.media.MediaDownloadStats$DownloadStartedEvent;
import com.opera.android.downloads.media.MediaDownloadStats$HighQualityToggledEvent;
import com.opera.android.downloads.media.MediaDownloadStats$PlayDurationEvent;
import com.opera.android.downloads.media.MediaDownloadStats$PlayStartedEvent;
import com.opera.android.downloads.media.MediaDownloadStats$ScheduleForWifiDialogEvent;
import com.opera.android.downloads.media.MediaDownloadStats$SimpleInteractionEvent;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.SavedPagesFragmentOpenEvent;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.freemusic.statistics.FreeMusicDownloadEvent;
import com.opera.android.freemusic.statistics.FreeMusicFileSharingExchangedEvent;
import com.opera.android.freemusic.statistics.FreeMusicOnboardingEvent;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.android.freemusic.statistics.FreeMusicStatsEvent;
import com.opera.android.history.HistoryUi;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.android.location.LocationMetricsReporter;
import com.opera.android.mediaplayer.AudioMediaPlayerEvent;
import com.opera.android.mediaplayer.IncrementStatEvent;
import com.opera.android.network.CaptivePortalProbeEvent;
import com.opera.android.news.NewsInitializedEvent;
import com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment;
import com.opera.android.news.newsfeed.NewsFeedArticleClickEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleDurationEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleImpressionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import unnamed.AnalyticsComponentFactory;
import unnamed.AppSettings;
import unnamed.AudioPlayerState;
import unnamed.BasicClientConfig;
import unnamed.BufferedCallback;
import unnamed.ClientConfig;
import unnamed.DiskBackedStore;
import unnamed.EventBus;
import unnamed.EventRouter;
import unnamed.ExtendedHistoryStats;
import unnamed.FeatureFlags;
import unnamed.GoogleSearchStats;
import unnamed.HistoryPeriodStats;
import unnamed.MediaDownloadType;
import unnamed.MediaInteraction;
import unnamed.MediaPlayerCounters;
import unnamed.MessageLists;
import unnamed.NewsStats;
import unnamed.OnboardingStep;
import unnamed.PlaybackAction;
import unnamed.PlaybackSource;
import unnamed.PlayerStats;
import unnamed.ReportStore;
import unnamed.StartupTimer;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.StatsSession;
import unnamed.StatsSource;
import unnamed.StatsState;
import unnamed.StorageKind;
import unnamed.StorageNoticeSource;
import unnamed.StorageNoticeType;
import unnamed.StorageStats;
import unnamed.Subscribe;
import unnamed.TaggedMessage;
import unnamed.UrlUtils;
import unnamed.UsageTracker;
import unnamed.ValueHolder;
import unnamed.WifiDialogChoice;

// Maps app events onto stats records: the browser event listener, the default
// stats factory, the pending-call batch and the event handler.
public class BinaryOSPTracking extends StatsHandlerBase implements StatsSource.Listener {

    public class StatsEventHandler extends EventRouter {

        public StatsSession session;
        public FavoritesListener favoritesListener;
        public boolean active;
        public UsageTracker usageTracker;
        public boolean consumed;
        public AggroStartupDuration startupDuration;
        public long lastUpdateTime;
        public final StatsProvider statsRoot;
        public final StatsState bus;
        public final StartupTimer timer;

        @Override
        @Subscribe
        public void onNewsFeedArticleImpression(NewsFeedArticleImpressionEvent event) {
            recordFeatureStat(100, 0, event);
        }

        @Override
        @Subscribe
        public void onNewsFeedArticleDuration(NewsFeedArticleDurationEvent event) {
            NewsStats newsStats = statsRoot.newsStats();
            List existing = (List) newsStats.getField(3);
            List durations;
            // An existing list is reused only when it is non-empty. A missing or empty list is
            // replaced by a freshly registered one, so the added entry always lands in a list the
            // message holds.
            if (existing != null && !existing.isEmpty()) {
                durations = newsStats.new FieldList<>(3, existing);
            } else {
                ArrayList created = MessageLists.newListField(newsStats, 3, -1);
                durations = newsStats.new FieldList<>(3, created);
            }
            durations.add(Long.valueOf(event.duration));
        }

        @Override
        @Subscribe
        public void onNewsFeedArticleClick(NewsFeedArticleClickEvent event) {
            recordFeatureStat(99, 1, event);
        }

        @Override
        @Subscribe
        public void onLocalCityChanged(LocalNewsSubscriptionFragment.LocalCityChangedEvent event) {
            statsRoot.counterStats().clearField(124);
        }

        @Override
        @Subscribe
        public void onNewsInitialized(NewsInitializedEvent event) {
            AggroStartupDuration duration = this.startupDuration;
            if (duration == null) {
                return;
            }
            // News startup is timed in up to two phases. A not-yet-initialized event stores the
            // time since "startup#news" in slot 2 and remembers the moment; the following
            // initialized event stores the time since that moment in slot 3. An initialized event
            // with no earlier phase only fills slot 2. For example, an uninitialized event at
            // uptime 5000 ms followed by an initialized one at 5800 ms gives slot 3 the value 800.
            if (event.initialized) {
                if (lastUpdateTime > 0L) {
                    duration.setDuration(3, SystemClock.uptimeMillis() - lastUpdateTime);
                    // Reset so the gap cannot be measured twice from the same starting point.
                    lastUpdateTime = 0L;
                } else {
                    duration.setDuration(2, timer.elapsed("startup#news"));
                }
                statsRoot.newsStats().getStartupDurations().add(this.startupDuration);
                // The record is queued only once per startup: clearing the field makes every later
                // NewsInitializedEvent return at the null check above.
                this.startupDuration = null;
            } else {
                duration.setDuration(2, timer.elapsed("startup#news"));
                // A second uninitialized event before the initialized one overwrites both slot 2
                // and the remembered time, so slot 3 always measures from the latest such event.
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        }

        @Override
        @Subscribe
        public void onCaptivePortalProbe(CaptivePortalProbeEvent event) {
            // A detected portal and an undetected one are counted in different fields, 7 and 8.
            statsRoot.featureStats().networkStats(BinaryOSPTracking.this.statsFactory).setField(event.detected ? 7 : 8, 1, 0L);
        }

        @Override
        @Subscribe
        public void onIncrementStat(IncrementStatEvent event) {
            StatsProvider stats = this.statsRoot;
            TaggedMessage counterStats = stats.counterStats();
            AnalyticsComponentFactory factory = stats.factory;
            MediaPlayerCounters counters = (MediaPlayerCounters) counterStats.getField(55);
            // Counters are created on demand and re-read so that the stored instance is the one
            // that gets modified.
            if (counters == null) {
                counterStats.setField(55, 1, factory.newMediaPlayerCounters());
                counters = (MediaPlayerCounters) counterStats.getField(55);
            }
            // Each known stat ordinal from 0 to 8 targets the counter field with the same number.
            // Any other ordinal is ignored.
            switch (event.stat.ordinal()) {
                case 0:
                    counters.clearField(0);
                    break;
                case 1:
                    counters.clearField(1);
                    break;
                case 2:
                    counters.clearField(2);
                    break;
                case 3:
                    counters.clearField(3);
                    break;
                case 4:
                    counters.clearField(4);
                    break;
                case 5:
                    counters.clearField(5);
                    break;
                case 6:
                    counters.clearField(6);
                    break;
                case 7:
                    counters.clearField(7);
                    break;
                case 8:
                    counters.clearField(8);
                    break;
                default:
                    break;
            }
        }

        @Override
        @Subscribe
        public void onAudioMediaPlayer(AudioMediaPlayerEvent event) {
            TaggedMessage playerStats = BinaryOSPTracking.this.statsFactory.createAudioPlayerMessage();
            AudioPlayerState state = event.state;
            // A null state is written with presence 0, so a missing value is recorded as absent
            // rather than raising an error. The same pattern applies to the other nullable fields
            // below.
            playerStats.setField(0, state == null ? 0 : 1, state);
            PlayerStats mediaCollector = statsRoot.playerStats();
            List existing = (List) mediaCollector.getField(3);
            List playerEvents;
            if (existing != null && !existing.isEmpty()) {
                playerEvents = mediaCollector.new FieldList<>(3, existing);
            } else {
                ArrayList created = MessageLists.newListField(mediaCollector, 3, 1);
                playerEvents = mediaCollector.new FieldList<>(3, created);
            }
            playerEvents.add(playerStats);
        }

        @Override
        @Subscribe
        public void onLocationSharing(LocationMetricsReporter.LocationSharingEvent event) {
            DiskBackedStore storage = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            // The value is flushed right away so the latest sharing status is on disk, not only in
            // memory.
            storage.putString("location_sharing_status", event.status.value);
            storage.flush();
        }

        @Override
        @Subscribe
        public void onExtendedHistoryStats(ExtendedHistoryStatsEvent event) {
            TaggedMessage featureStats = statsRoot.featureStats();
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            TaggedMessage historyStats = (ExtendedHistoryStats) featureStats.getField(53);
            if (historyStats == null) {
                // The submessage is created on first use and then read back, so the later writes
                // go to the instance the parent message actually stores.
                featureStats.setField(53, 1, factory.createMethodDef());
                historyStats = (ExtendedHistoryStats) featureStats.getField(53);
            }
            historyStats.setLong(0, -1, event.firstCount);
            historyStats.setLong(1, -1, event.secondCount);
            HistoryPeriodStats firstStats = buildHistoryStats(event.firstPeriod);
            HistoryPeriodStats secondStats = buildHistoryStats(event.secondPeriod);
            HistoryPeriodStats thirdStats = buildHistoryStats(event.thirdPeriod);
            HistoryPeriodStats fourthStats = buildHistoryStats(event.fourthPeriod);
            // The periods are stored in reverse field order: the first period goes to field 5 and
            // the fourth to field 2. A null period is written with presence 0 rather than skipped.
            historyStats.setField(5, firstStats == null ? 0 : 1, firstStats);
            historyStats.setField(4, secondStats == null ? 0 : 1, secondStats);
            historyStats.setField(3, thirdStats == null ? 0 : 1, thirdStats);
            historyStats.setField(2, fourthStats != null ? 1 : 0, fourthStats);
        }

        @Override
        @Subscribe
        public void onStorageWarning(StorageWarningEvent event) {
            long totalBytes = event.totalBytes;
            TaggedMessage sizeInfo;
            // Sizes are attached only when both byte counts are non-negative. A negative value in
            // either one leaves sizeInfo null, and the null is passed on below rather than a
            // partial record.
            if (totalBytes >= 0L && event.freeBytes >= 0L) {
                sizeInfo = BinaryOSPTracking.this.statsFactory.newStorageSizeMessage();
                sizeInfo.setLong(0, 1, event.freeBytes);
                sizeInfo.setLong(1, 1, event.totalBytes);
            } else {
                sizeInfo = null;
            }
            StorageNoticeType noticeType = event.noticeType;
            if (noticeType != null) {
                TaggedMessage warning = BinaryOSPTracking.this.statsFactory.newStorageNoticeMessage();
                warning.setField(0, 1, noticeType);
                // The storage kind is attached for WITH_KIND and WITH_DETAILS, while the size info
                // is attached only for WITH_DETAILS. Other notice types record the type alone.
                if (noticeType == StorageNoticeType.WITH_KIND || noticeType == StorageNoticeType.WITH_DETAILS) {
                    StorageKind kind = event.storageKind;
                    warning.setField(2, kind == null ? 0 : 1, kind);
                }
                if (noticeType == StorageNoticeType.WITH_DETAILS) {
                    warning.setField(1, sizeInfo != null ? 1 : 0, sizeInfo);
                }
                StorageStats storageCollector = statsRoot.storageStats();
                List existing = (List) storageCollector.getField(16);
                List warnings;
                if (existing != null && !existing.isEmpty()) {
                    warnings = storageCollector.new FieldList<>(16, existing);
                } else {
                    ArrayList created = MessageLists.newListField(storageCollector, 16, 1);
                    warnings = storageCollector.new FieldList<>(16, created);
                }
                warnings.add(warning);
            } else {
                // The notice source is examined only when there is no notice type, so an event
                // carrying both is stored only as a storage notice. An event with neither records
                // nothing.
                StorageNoticeSource noticeSource = event.noticeSource;
                if (noticeSource != null) {
                    TaggedMessage warning = BinaryOSPTracking.this.statsFactory.newStorageSourceMessage();
                    warning.setField(0, 1, noticeSource);
                    if (noticeSource == StorageNoticeSource.WITH_DETAILS) {
                        StorageKind kind = event.storageKind;
                        warning.setField(2, kind == null ? 0 : 1, kind);
                        warning.setField(1, sizeInfo != null ? 1 : 0, sizeInfo);
                    }
                    // Source-based warnings go to field 26 of the player stats, not to the storage
                    // stats used above.
                    PlayerStats mediaCollector = statsRoot.playerStats();
                    List existing = (List) mediaCollector.getField(26);
                    List warnings;
                    if (existing != null && !existing.isEmpty()) {
                        warnings = mediaCollector.new FieldList<>(26, existing);
                    } else {
                        ArrayList created = MessageLists.newListField(mediaCollector, 26, 1);
                        warnings = mediaCollector.new FieldList<>(26, created);
                    }
                    warnings.add(warning);
                }
            }
        }

        @Override
        @Subscribe
        public void onMediaHighQualityToggled(MediaDownloadStats$HighQualityToggledEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newHighQualityMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            mediaStats.setField(1, 1, event.enabled);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(4);
            List qualityList;
            if (existing != null && !existing.isEmpty()) {
                qualityList = fileRoot.new FieldList<>(4, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(4, 1, created);
                qualityList = fileRoot.new FieldList<>(4, created);
            }
            qualityList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaScheduleForWifiDialog(MediaDownloadStats$ScheduleForWifiDialogEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newScheduleWifiMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            WifiDialogChoice choice = event.choice;
            mediaStats.setField(1, choice != null ? 1 : 0, choice);
            mediaStats.setLong(2, 1, event.size);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(5);
            List scheduleWifiList;
            if (existing != null && !existing.isEmpty()) {
                scheduleWifiList = fileRoot.new FieldList<>(5, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(5, 1, created);
                scheduleWifiList = fileRoot.new FieldList<>(5, created);
            }
            scheduleWifiList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaDownloadFailed(MediaDownloadStats$DownloadFailedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newDownloadFailedMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(3);
            List downloadFailedList;
            if (existing != null && !existing.isEmpty()) {
                downloadFailedList = fileRoot.new FieldList<>(3, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(3, 1, created);
                downloadFailedList = fileRoot.new FieldList<>(3, created);
            }
            downloadFailedList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaPlayDuration(MediaDownloadStats$PlayDurationEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newPlayDurationMessage();
            mediaStats.setLong(1, 1, event.duration);
            int ordinal = event.source.ordinal();
            PlaybackSource medType;
            // Source ordinals 0 and 1 are reported as DOWNLOADED, 2 and 3 as STREAMED, and
            // anything else as UNKNOWN. A new source constant therefore falls into UNKNOWN until
            // it is mapped here.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2 && ordinal != 3) {
                    medType = PlaybackSource.UNKNOWN;
                } else {
                    medType = PlaybackSource.STREAMED;
                }
            } else {
                medType = PlaybackSource.DOWNLOADED;
            }
            mediaStats.setField(2, medType == null ? 0 : 1, medType);
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(1);
            List playDurationList;
            if (existing != null && !existing.isEmpty()) {
                playDurationList = fileRoot.new FieldList<>(1, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(1, 1, created);
                playDurationList = fileRoot.new FieldList<>(1, created);
            }
            playDurationList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaDownloadStarted(MediaDownloadStats$DownloadStartedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newDownloadStartedMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(2);
            List downloadStartedList;
            if (existing != null && !existing.isEmpty()) {
                downloadStartedList = fileRoot.new FieldList<>(2, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(2, 1, created);
                downloadStartedList = fileRoot.new FieldList<>(2, created);
            }
            downloadStartedList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaPlayStarted(MediaDownloadStats$PlayStartedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newPlayStartedMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(0);
            List playStartedList;
            if (existing != null && !existing.isEmpty()) {
                playStartedList = fileRoot.new FieldList<>(0, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(0, 1, created);
                playStartedList = fileRoot.new FieldList<>(0, created);
            }
            playStartedList.add(mediaStats);
        }

        @Override
        @Subscribe
        public void onMediaSimpleInteraction(MediaDownloadStats$SimpleInteractionEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newSimpleInteractionMessage();
            MediaDownloadType type = event.type;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            MediaInteraction interaction = event.interaction;
            mediaStats.setField(1, interaction != null ? 1 : 0, interaction);
            ((List) statsRoot.mediaDownloadStats().getSimpleMediaInteractionList()).add((Object) mediaStats);
        }

        @Override
        @Subscribe
        public void onFreeMusicDownload(FreeMusicDownloadEvent event) {
            TaggedMessage downloadMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            List existing = (List) downloadMsg.getField(3);
            List downloadList;
            if (existing != null && !existing.isEmpty()) {
                downloadList = downloadMsg.new FieldList<>(3, existing);
            } else {
                ArrayList created = new ArrayList<>();
                downloadMsg.setField(3, 1, created);
                downloadList = downloadMsg.new FieldList<>(3, created);
            }
            downloadList.add(event.entry);
        }

        @Override
        @Subscribe
        public void onFreeMusicFileSharingExchanged(FreeMusicFileSharingExchangedEvent event) {
            TaggedMessage sharingMsg = statsRoot.featureStats().fileSharingStats(BinaryOSPTracking.this.statsFactory);
            Map statsMap;
            // Sent and received exchanges are counted in separate maps, fields 4 and 5, keyed the
            // same way.
            if (event.sent) {
                Map existing = (Map) sharingMsg.getField(4);
                if (existing != null && !existing.isEmpty()) {
                    statsMap = sharingMsg.new FieldMap<>(4, existing);
                } else {
                    HashMap created = new HashMap<>();
                    sharingMsg.setField(4, 1, created);
                    statsMap = sharingMsg.new FieldMap<>(4, created);
                }
            } else {
                Map existing = (Map) sharingMsg.getField(5);
                if (existing != null && !existing.isEmpty()) {
                    statsMap = sharingMsg.new FieldMap<>(5, existing);
                } else {
                    HashMap created = new HashMap<>();
                    sharingMsg.setField(5, 1, created);
                    statsMap = sharingMsg.new FieldMap<>(5, created);
                }
            }
            String category = event.category;
            Long count = (Long) statsMap.get(category);
            // Counts occurrences per category. The first event for a category stores 1 and each
            // later one adds 1, so three sent events in one category leave 3 under that key in the
            // sent map.
            statsMap.put(category, count != null ? Long.valueOf(count.longValue() + 1L).longValue() : 1L);
        }

        @Override
        @Subscribe
        public void onFreeMusicPlayback(FreeMusicPlaybackEvent event) {
            TaggedMessage playbackMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            TaggedMessage playbackStats = BinaryOSPTracking.this.statsFactory.newFreeMusicPlaybackMessage();
            String id = event.id;
            playbackStats.setField(0, id == null ? 0 : 1, id);
            PlaybackAction action = event.action;
            playbackStats.setField(1, action != null ? 1 : 0, action);
            List existing = (List) playbackMsg.getField(4);
            List playbackList;
            if (existing != null && !existing.isEmpty()) {
                playbackList = playbackMsg.new FieldList<>(4, existing);
            } else {
                ArrayList created = new ArrayList<>();
                playbackMsg.setField(4, 1, created);
                playbackList = playbackMsg.new FieldList<>(4, created);
            }
            playbackList.add(playbackStats);
        }

        @Override
        @Subscribe
        public void onFreeMusicOnboarding(FreeMusicOnboardingEvent event) {
            TaggedMessage onboardingMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            TaggedMessage onboardingStats = BinaryOSPTracking.this.statsFactory.newFreeMusicOnboardingMessage();
            OnboardingStep step = event.step;
            onboardingStats.setField(0, step == null ? 0 : 1, step);
            List existing = (List) onboardingMsg.getField(6);
            List onboardingList;
            if (existing != null && !existing.isEmpty()) {
                onboardingList = onboardingMsg.new FieldList<>(6, existing);
            } else {
                ArrayList created = new ArrayList<>();
                onboardingMsg.setField(6, 1, created);
                onboardingList = onboardingMsg.new FieldList<>(6, created);
            }
            onboardingList.add(onboardingStats);
        }

        @Override
        @Subscribe
        public void onFreeMusicStats(FreeMusicStatsEvent event) {
            int eventId = event.getStatId();
            TaggedMessage stateStats = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            // Ids 0, 1, 2 and 5 are written with -1 as the second argument; every other id is
            // written with 1. The id itself is used directly as the field number, so it must be a
            // field that stats message accepts.
            if (eventId != 0) {
                if (eventId != 1) {
                    if (eventId != 2) {
                        if (eventId != 5) {
                            stateStats.setField(eventId, 1, 0L);
                        } else {
                            stateStats.setField(eventId, -1, 0L);
                        }
                    } else {
                        stateStats.setField(eventId, -1, 0L);
                    }
                } else {
                    stateStats.setField(eventId, -1, 0L);
                }
            } else {
                stateStats.setField(eventId, -1, 0L);
            }
        }

        @Override
        @Subscribe
        public void onRemoveHistoryItem(HistoryUi.RemoveHistoryItemEvent event) {
            statsRoot.counterStats().clearField(87);
        }

        @Override
        @Subscribe
        public void onFirebaseAvailability(FirebaseManager.AvailabilityEvent event) {
            StatsProvider stats = this.statsRoot;
            TaggedMessage featureStats = stats.featureStats();
            AnalyticsComponentFactory factory = stats.factory;
            TaggedMessage flagsMsg = (FeatureFlags) featureStats.getField(34);
            if (flagsMsg == null) {
                // The flags message is created lazily. Field 12 then holds the latest
                // availability, so a later event overwrites an earlier one.
                featureStats.setField(34, 1, factory.createBooleanFlags());
                flagsMsg = (FeatureFlags) featureStats.getField(34);
            }
            flagsMsg.setField(12, 1, event.available);
        }

        @Override
        @Subscribe
        public void onSavedPagesFragmentOpen(SavedPagesFragmentOpenEvent event) {
            statsRoot.counterStats().clearField(9);
        }

        @Override
        @Subscribe
        public void onFavoriteActivate(FavoriteActivateOperation operation) {
            // Only favorites whose registrable domain is "google" are counted, so subdomains of
            // that domain count as well.
            if ("google".equals(UrlUtils.getRegistrableDomain(operation.favorite.getUrl()))) {
                StatsProvider stats = this.statsRoot;
                TaggedMessage searchStats = stats.searchStats();
                TaggedMessage msg = (GoogleSearchStats) searchStats.getField(0);
                // The search record is created on first use and stored before field 0 is set.
                if (msg == null) {
                    msg = stats.factory.createConfigRecord();
                    searchStats.setField(0, 1, msg);
                }
                msg.setField(0, 1, 0L);
            }
        }
    }

    // Reposts browser events as stats events.
    public static class BrowserEventListener {

        public BrowserEventListener() {}

        @Subscribe
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Subscribe
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Subscribe
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }
    }

    public class DefaultStatsFactory extends AnalyticsComponentFactory {

        public DefaultStatsFactory() {}

        public ClientConfig createDefaultEvent() {
            ClientConfig trackerEvent = new BasicClientConfig();
            // Each default event is stamped with the wall-clock time at creation, not at the time
            // it is sent.
            trackerEvent.setLongField(2, System.currentTimeMillis());
            trackerEvent.setLongField(9, 291L);
            return trackerEvent;
        }
    }

    /**
     * Holds callbacks whose calls were queued while buffering. flush() is the point where they are
     * delivered.
     */
    public static class PendingBatch {

        public final List<BufferedCallback> pending = new ArrayList<>();

        public PendingBatch() {}

        // Delivers every buffered call and runs each callback's flush action if it had any.
        public void flush() {
            // Each buffered callback is drained in insertion order. Its flush action runs only if
            // it actually had calls, so an idle callback stays silent.
            for (BufferedCallback callset : pending) {
                // Captured before the loop, because the list is cleared below and its emptiness
                // afterwards says nothing.
                boolean notifyDone = !callset.pendingCalls.isEmpty();
                // An index loop is used rather than an iterator, so a delegate that appends to
                // pendingCalls while handling an event gets the new call delivered in the same
                // pass instead of throwing.
                for (int i = 0; i < callset.pendingCalls.size(); i++) {
                    BufferedCallback.PendingCall call = callset.pendingCalls.get(i);
                    callset.delegate.handleEvent(call.what, call.payload);
                }
                // The list is cleared only after every call is delivered, so an exception from a
                // delegate leaves the undelivered calls, and the ones already sent, still
                // buffered.
                callset.pendingCalls.clear();
                // Buffering is switched off before the flush action runs, so anything the action
                // triggers is handled directly instead of being queued again.
                callset.buffering = false;
                if (notifyDone) {
                    Runnable action = callset.onFlush;
                    if (action != null) {
                        action.run();
                    }
                }
            }
        }
    }

    public DiskBackedStore prefs;
    public final DefaultStatsFactory statsFactory;
    public final ReportStore reportStore;
    public final AppSettings settings;
    public final ExecutorService executor;
    public final ValueHolder<Integer> counters;
}
