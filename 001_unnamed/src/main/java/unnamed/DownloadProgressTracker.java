/*
 * Reports download speed and a time estimate to listeners, through named trackers whose predicate
 * selects the downloads each one watches. StatusEventHandler reacts to status events: it restarts
 * a matching tracker's ProgressTask, or tells the tracker's listeners they are idle when none of
 * its downloads is in progress. ProgressTask.run computes the figures, notifies listeners and
 * reposts itself on the main handler while it is active and has listeners. A listener's isRealtime
 * answer must not change between addListener and removeListener, because both adjust activeCount
 * from it.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Pair;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadStatusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadProgressTracker {
    /**
     * Period in milliseconds while any realtime listener is attached; UPDATE_INTERVAL is used
     * otherwise.
     */
    private static final int RT_UPDATE_INTERVAL = 250;
    private static final int UPDATE_INTERVAL = 1000;
    public final StatusEventHandler eventHandler = new StatusEventHandler();

    public final DownloadManager downloadManager;

    public final ItemPredicate predicate = new EmptyTextFilter();
    public boolean started;

    /**
     * Keyed by tracker name; registering an existing key replaces and cancels its task, and
     * listeners on the old one stay on the old task.
     */
    public final Map<String, ProgressTask> trackers = new HashMap<>(1);

    public class StatusEventHandler {
        @Subscribe
        public void onDownloadStatus(final DownloadStatusEvent update) {
            for (ProgressTask tracker : trackers.values()) {
                if (!tracker.predicate.test(update.download)) {
                    continue;
                }
                if (update.status == Download.Status.IN_PROGRESS) {
                    tracker.active = true;
                    tracker.restart();
                } else if (!tracker.updateActive()) {
                    MainThreadUtils.mainHandler.removeCallbacks(tracker);
                    for (Listener item : tracker.listeners) {
                        item.onIdle();
                    }
                }
            }
        }
    }

    public DownloadProgressTracker(final DownloadManager downloadManager) {
        this.downloadManager = downloadManager;

        registerTracker("default_predicate", predicate);
    }

    /**
     * Add a listener for a specific DownloadProgressTracker
     *
     * @param listener the listener
     * @param key the identifier for this tracker
     */
    public void addListener(final Listener listener, final String key) {
        final ProgressTask downloadProgressTracker = trackers.get(key);
        if (downloadProgressTracker == null) {
            return;
        }
        downloadProgressTracker.listeners.add(listener);
        if (listener.isRealtime()) {
            downloadProgressTracker.activeCount++;
        }

        // A task stops reposting once it has no listeners, so the first listener restarts the
        // loop. Later listeners get the last computed values at once as a non-realtime update.
        if (downloadProgressTracker.active) {
            if (downloadProgressTracker.listeners.size() == 1) {
                downloadProgressTracker.restart();
            } else {
                listener.onProgress(downloadProgressTracker.totalSpeed, downloadProgressTracker.averageSpeed, false);
            }
        } else {
            listener.onIdle();
        }
    }

    public void registerTracker(String key, ItemPredicate predicate) {
        final ProgressTask tracker = new ProgressTask(predicate);
        // put returns the replaced task, whose pending runs are removed so only the new task keeps
        // posting.
        final ProgressTask previous = trackers.put(key, tracker);
        if (previous != null) {
            previous.cancel();
        }
        // The new task starts at once only when started is set and a matching download is already
        // in progress.
        if (started && tracker.updateActive()) {
            tracker.restart();
        }
    }

    /**
     * Remove a listener for a given tracker
     */
    public void removeListener(final Listener listener, final String key) {
        final ProgressTask downloadProgressTracker = trackers.get(key);
        if (downloadProgressTracker == null) {
            return;
        }
        // This decrement mirrors the increment in addListener, so activeCount counts the attached
        // realtime listeners.
        if (listener.isRealtime()) {
            downloadProgressTracker.activeCount--;
        }
        downloadProgressTracker.listeners.remove(listener);
    }

    public interface Listener {
        void onProgress(long totalSpeed, long speed, boolean realtime);

        void onIdle();

        boolean isRealtime();
    }

    /**
     * Tracks the in-progress downloads accepted by a predicate and notifies the attached listeners.
     */
    public class ProgressTask implements Runnable {
        public final ItemPredicate predicate;
        public final ArrayList<Listener> listeners = new ArrayList<>();
        public int tick;
        public int activeCount;
        public long totalSpeed;
        public long averageSpeed;
        public boolean active;

        // Information about up to the last 10 update notifications:
        // Pairs: (speed reported, download hash ID)
        public LimitedQueue<Pair<Long, Integer>> samples = new LimitedQueue<>(10);

        public ProgressTask(final ItemPredicate predicate) {
            this.predicate = predicate;
        }

        /**
         * Recomputes active from the manager's current list: it becomes true at the first
         * in-progress download that passes the predicate, and false when none does, including for
         * an empty list.
         */
        public final boolean updateActive() {
            active = false;
            for (Download download : DownloadProgressTracker.this.downloadManager.getDownloads()) {
                if (download.status == Download.Status.IN_PROGRESS && predicate.test(download)) {
                    active = true;
                    break;
                }
            }
            return active;
        }

        public void refreshIfActive() {
            if (updateActive()) {
                restart();
            }
        }

        public void cancel() {
            MainThreadUtils.mainHandler.removeCallbacks(this);
        }

        /**
         * Resetting tick makes the immediate run a full update for all listeners. Removing
         * callbacks first keeps a second copy of the loop from being queued.
         */
        public void restart() {
            tick = 0;
            MainThreadUtils.mainHandler.removeCallbacks(this);
            run();
        }

        @Override
        public void run() {
            // With a realtime listener, runs come 250 ms apart and tick goes 0, 1, 2, 3, 0. All
            // listeners therefore hear at 0 ms and 1000 ms, and only realtime ones in between.
            // Without one, tick stays 0 and every run, 1000 ms apart, is a full update.
            boolean realtime = tick != 0;
            long totalSpeed = 0;
            long maxSpeed = 0;
            long activeHashCode = 0;
            Download downloadWithMaxSpeed = null;
            for (Download download : downloadManager.getDownloads()) {
                if (download.status != Download.Status.IN_PROGRESS
                        || !predicate.test(download)) {
                    continue;
                }
                // Weighted speed over the samples of the last five seconds, -1 when unknown
                long speed = 0L;
                SlidingWindowCounter history = download.speedWindow;
                // Speed needs at least two samples, otherwise it is -1; when the newest sample is
                // five seconds old or more it stays 0.
                if (history.timestamps[1] != 0L) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - history.timestamps[0] < 5000L) {
                        long weightSum = 0L;
                        long weightedBytes = 0L;
                        long previous = now;
                        // Walks samples newest first, turning each amount into a rate over its
                        // gap, weighted by interval times the remaining window capped at 3000.
                        // Example: with now 10000 and samples of 500 at 9500 and 1000 at 8500, the
                        // weights are 1500000 and 3000000, the weighted amounts are the same, and
                        // speed comes to 1000 per second.
                        for (int i = 0; i < 5; i++) {
                            long timestamp = history.timestamps[i];
                            if (timestamp == 0L) {
                                break;
                            }
                            if (previous != timestamp) {
                                long remaining = 5000L - (now - previous);
                                if (remaining <= 0L) {
                                    break;
                                }
                                // The newest interval is the time since that sample; each older
                                // one counts as 1000.
                                long interval = i == 0 ? previous - timestamp : 1000L;
                                long weight = Math.min(remaining, 3000L) * interval;
                                weightSum += weight;
                                weightedBytes += history.amounts[i] * weight / (previous - timestamp);
                            }
                            previous = timestamp;
                        }
                        if (weightSum > 0L) {
                            speed = weightedBytes * 1000L / weightSum;
                            // When the newest sample is more than a second old, speed is scaled
                            // down linearly to zero at five seconds; at 2000 ms old it keeps
                            // 3000/5000, so 1000 becomes 600.
                            if (now - history.timestamps[0] > 1000L) {
                                speed = (5000L - (now - history.timestamps[0])) * speed / 5000L;
                            }
                        } else {
                            speed = -1L;
                        }
                    }
                } else {
                    speed = -1L;
                }
                if (speed > 0L) {
                    totalSpeed += speed;
                    // expectedSpeed is the remaining amount times 1000 over speed, which is
                    // milliseconds left when speed is per second. The download with the largest
                    // such value wins, and activeHashCode holds that value.
                    long expectedSpeed = download.getRemainingBytes() * 1000L / speed;
                    if (expectedSpeed > activeHashCode) {
                        maxSpeed = speed;
                        downloadWithMaxSpeed = download;
                        activeHashCode = expectedSpeed;
                    }
                }
            }
            long averageSpeed;
            if (downloadWithMaxSpeed == null) {
                averageSpeed = 0;
            } else {
                // The winner's speed is sampled under its identity hash, and only samples with the
                // same hash are averaged, so figures from downloads that led earlier are left out.
                samples.add(Pair.create(maxSpeed, System.identityHashCode(downloadWithMaxSpeed)));
                averageSpeed = 0;
                int hashCode = System.identityHashCode(downloadWithMaxSpeed);
                if (hashCode != 0) {
                    int count = 0;
                    for (Pair<Long, Integer> sample : samples) {
                        if (sample.second == hashCode) {
                            averageSpeed += sample.first;
                            count++;
                        }
                    }
                    if (count > 0) {
                        averageSpeed /= count;
                    }
                }
                // averageSpeed ends up as the winner's remaining amount times 1000 over the
                // averaged speed, which is a time figure rather than a speed.
                averageSpeed = downloadWithMaxSpeed.getRemainingBytes() * 1000 / averageSpeed;
            }
            this.totalSpeed = totalSpeed;
            this.averageSpeed = averageSpeed;
            for (Listener listener : listeners) {
                if (!realtime || listener.isRealtime()) {
                    listener.onProgress(totalSpeed, averageSpeed, realtime);
                }
            }

            int interval;
            if (activeCount == 0) {
                interval = UPDATE_INTERVAL;
                tick = 0;
            } else {
                interval = RT_UPDATE_INTERVAL;
                tick = (tick + 1) % 4;
            }

            // The loop ends by not reposting once the task is inactive or has no listeners;
            // restart or a status event starts it again.
            if (active && !listeners.isEmpty()) {
                MainThreadUtils.postDelayed(this, interval);
            }
        }
    }
}
