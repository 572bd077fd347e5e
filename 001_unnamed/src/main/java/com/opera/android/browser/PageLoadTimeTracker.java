/*
 * Builds one report per tracked page load and posts it on the EventBus. Each tracker owns a
 * ReportEvent; creating a tracker adds it to the shared static registry, and a report call fills
 * the event, removes the tracker and posts the event. While the registry holds trackers, it turns
 * network changes, finished HTTP requests, thumbnail changes and download status into one log
 * character each, appended to every live report. When its set empties it detaches all listeners
 * and clears its shared log, so the next tracker starts a fresh registration.
 */
package com.opera.android.browser;

import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.favorites.FavoriteManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppServices;
import unnamed.ColorRef;
import unnamed.Dispatcher;
import unnamed.Download;
import unnamed.EventBus;
import unnamed.Subscribe;
import unnamed.MainThreadUtils;
import unnamed.NetworkMonitor;
import unnamed.HttpClient;
import unnamed.QueuedRequest;

public class PageLoadTimeTracker {

    /**
     * What kind of load a report is for: a plain load, or one reported with the flag that says
     * whether the page was the default page.
     */
    public enum LoadType {
        /**
         * Used only by reportDefault, whose reports carry the caller's success value; the two page
         * types come from reportWithFlag and always carry null success.
         */
        DEFAULT,
        DEFAULT_PAGE,
        OTHER_PAGE
    }

    /**
     * Shared by all trackers; it attaches its listeners when the first tracker arrives and
     * detaches them when its set empties.
     */
    public static final TrackerRegistry registry = new TrackerRegistry();

    public final ReportEvent reportEvent;

    public PageLoadTimeTracker(String url, int tabId) {
        MainThreadUtils.initialize();
        this.reportEvent = new ReportEvent(url, tabId);
        registry.addTracker(this);
    }

    public class ReportEvent {
        public final int tabId;

        public String url;
        public LoadType loadType;
        public String referrer;
        public long startTime;
        public long endTime;
        public long duration;
        public Boolean success;

        /**
         * Set by the registry when connectivity or the restricted state changes while this tracker
         * is live.
         */
        public boolean dirty;
        public boolean stopped;

        public ColorRef startInfo;
        public ColorRef endInfo;

        /**
         * One character per event seen while live, in arrival order; stays null until the first
         * character arrives.
         */
        public List<Character> eventLog;

        public ReportEvent(String url, int tabId) {
            this.tabId = tabId;
        }

        public void appendLogChar(char ch) {
            if (eventLog == null)
                eventLog = new ArrayList<>(1);

            eventLog.add(ch);
        }

        public boolean isStopped() {
            return stopped;
        }

        public String getUrl() {
            return url;
        }

        public String getReferrer() {
            return referrer;
        }

        public LoadType getLoadType() {
            return loadType;
        }

        public boolean isDirty() {
            return dirty;
        }

        public ColorRef getStartInfo() {
            return startInfo;
        }

        public ColorRef getEndInfo() {
            return endInfo;
        }

        public Boolean getSuccess() {
            return success;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<Character> getEventLog() {
            return eventLog;
        }
    }

    public static ReportEvent getReportEvent(PageLoadTimeTracker tracker) {
        return tracker.reportEvent;
    }

    /**
     * Removes the tracker before posting, so the posted report's log gets no more characters; if
     * this was the last tracker, the registry unregisters here.
     */
    public final void report(String url, LoadType loadType, String referrer, long start, long end, long duration, Boolean success) {
        reportEvent.url = url;
        reportEvent.loadType = loadType;
        reportEvent.referrer = referrer;
        reportEvent.startTime = start;
        reportEvent.endTime = end;
        reportEvent.duration = duration;
        reportEvent.success = success;

        registry.removeTracker(this);

        EventBus.post(reportEvent);
    }

    public void reportDefault(String url, String referrer, long start, long end, long duration, Boolean success) {
        report(url, LoadType.DEFAULT, referrer, start, end, duration, success);
    }

    /**
     * defaultPage true gives DEFAULT_PAGE and false gives OTHER_PAGE; the success field is always
     * null for these reports.
     */
    public void reportWithFlag(String url, String referrer, long start, long end, long duration, boolean defaultPage) {
        report(url, defaultPage ? LoadType.DEFAULT_PAGE : LoadType.OTHER_PAGE, referrer, start, end, duration, null);
    }

    public static class TrackerRegistry implements
            NetworkMonitor.Listener,
            HttpClient.RequestListener,
            FavoriteManager.ThumbnailListener {

        public final Set<PageLoadTimeTracker> trackers = new HashSet<>();
        /**
         * Every character appended since the registry last registered, in order; copied into
         * trackers that join later and cleared by unregister.
         */
        public final List<Character> pendingLog = new ArrayList<>();

        public boolean registered;

        public boolean wasOffline;
        public boolean wasIncognito;

        // Set while requests that were already running are replayed on registration.
        public boolean replaying;

        public TrackerRegistry() {
        }

        @Override
        public void onThumbnailsChanged() {
            appendEvent('T');

            if (trackers.isEmpty())
                unregister();
        }

        /**
         * Writes to the shared log and to each live report, so every report holds the same event
         * sequence from the moment it joined.
         */
        public final void appendEvent(char ch) {
            pendingLog.add(ch);
            for (PageLoadTimeTracker tracker : trackers) {
                getReportEvent(tracker).appendLogChar(ch);
            }
        }

        /**
         * The 'P' loop runs before the add, so with two live trackers each of them gains 'P' and
         * the newcomer gains 'PP'.
         */
        public void addTracker(PageLoadTimeTracker tracker) {
            for (PageLoadTimeTracker t1 : trackers) {
                t1.reportEvent.appendLogChar('P');
                tracker.reportEvent.appendLogChar('P');
            }

            trackers.add(tracker);

            // First tracker: snapshot network state, attach listeners, replay running requests and
            // log in-progress downloads; the tracker is already in the set, so it and the shared
            // log receive these characters.
            if (!registered) {
                registered = true;

                NetworkMonitor.NetworkStateEvent state = AppServices.getNetworkMonitor().getState();
                wasOffline = !state.isConnected();
                wasIncognito = state.isRestricted();

                AppServices.getNetworkMonitor().addListener(this);

                // Requests already running are replayed through onComplete while this flag is set,
                // so OSP shows as 'o' rather than 'O'.
                replaying = true;
                AppServices.getFavoriteManager().addThumbnailListener(this);
                // The HTTP client must be a Dispatcher here, since its listener list and active
                // requests are read directly.
                Dispatcher dispatcher = (Dispatcher) AppServices.getHttpClient();
                dispatcher.listeners.add(this);

                Iterator<QueuedRequest> iterator = dispatcher.activeRequests.iterator();
                while (iterator.hasNext()) {
                    onComplete(iterator.next().config.category);
                }
                replaying = false;

                int inProgress = 0;
                for (Download download : AppServices.getDownloadManager().downloads) {
                    inProgress += download.isInProgress() ? 1 : 0;
                }

                while (inProgress-- > 0)
                    appendEvent('D');

                EventBus.register(this);

            } else {
                // Joining a live registration: the newcomer's log gets the shared history after
                // its 'P' characters, so it starts with every event since registration.
                for (Character ch : pendingLog)
                    tracker.reportEvent.appendLogChar(ch);
            }
        }

        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            if (event.status == Download.Status.IN_PROGRESS) {
                appendEvent('D');
            }

            if (trackers.isEmpty())
                unregister();
        }

        @Override
        public void onNetworkChanged(NetworkMonitor.NetworkStateEvent event) {
            boolean offline = !event.isConnected();
            boolean incognito = event.isRestricted();

            // A repeated event with the same connected and restricted values returns early,
            // without marking or unregistering.
            if (offline == wasOffline && incognito == wasIncognito)
                return;

            wasOffline = offline;
            wasIncognito = incognito;

            for (PageLoadTimeTracker tracker : trackers) {
                getReportEvent(tracker).dirty = true;
            }

            if (trackers.isEmpty())
                unregister();
        }

        @Override
        public void onComplete(HttpClient.RequestMode mode) {
            // One character per request category; categories not listed in the switch log '.'.
            char ch;
            switch (mode) {
                case OSP:
                    ch = replaying ? 'o' : 'O';
                    break;
                case ADS:
                    ch = 'a';
                    break;
                case IMAGE:
                    ch = 'i';
                    break;
                case SNOW:
                    ch = 'S';
                    break;
                case SYNC:
                    ch = 'y';
                    break;
                case SUGGESTIONS:
                    ch = 's';
                    break;
                case NETWORK_TEST:
                    ch = 't';
                    break;
                case RECOMMENDATIONS:
                    ch = 'r';
                    break;
                case NOTIFICATIONS:
                    ch = 'n';
                    break;
                default:
                    ch = '.';
                    break;
            }
            appendEvent(ch);

            if (trackers.isEmpty())
                unregister();
        }


        /**
         * Does nothing unless listeners are attached; otherwise flags each live report as stopped,
         * which stays set through report().
         */
        public void markAllStopped() {
            if (!registered)
                return;
            
            for (PageLoadTimeTracker tracker : trackers) {
                getReportEvent(tracker).stopped = true;
            }

            if (trackers.isEmpty())
                unregister();
        }

        public void removeTracker(PageLoadTimeTracker tracker) {
            // Unregisters only when this call removed the tracker and left the set empty; an
            // unknown or already removed tracker changes nothing.
            if (trackers.remove(tracker) && trackers.isEmpty())
                unregister();
        }

        /**
         * Detaches from the EventBus, dispatcher, thumbnail and network sources and clears the
         * shared log, so the next registration starts empty.
         */
        public final void unregister() {
            EventBus.unregister(this);
            ((Dispatcher) AppServices.getHttpClient()).listeners.remove(this);
            AppServices.getFavoriteManager().removeThumbnailListener(this);
            AppServices.getNetworkMonitor().removeListener(this);

            pendingLog.clear();
            registered = false;
        }
    }
}
