/*
 * Keeps downloads in two lists, active and waiting, and caps how many run at once from the
 * downloads_concurrent_count setting. Downloads enter through start, canStart or startOrQueue, and
 * startOrQueue either resumes a download into active or parks it in waiting when the cap is
 * reached. Status and setting events arrive over EventBus and free, refill or shrink the active
 * slots, while a delayed QueueRunner on the main handler retries after automatic pauses. Order is
 * persisted by QueueStore as positions, which start later uses to restore the queue.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.opera.android.downloads.DownloadQueueStateChangedEvent;
import com.opera.android.downloads.DownloadQueuedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.settings.SettingChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public final class DownloadQueue {
    public final List<Download> active;
    public final QueueRunner runner;
    public final QueueStore store;
    public final List<Download> waiting;
    /**
     * Setting value plus one, or Integer.MAX_VALUE when the setting is 5; for example a setting of
     * 2 allows 3 active downloads.
     */
    public int maxConcurrent;
    /**
     * While false, status events are ignored and QueueStore.save writes nothing.
     */
    public boolean running;

    public DownloadQueue(Context context) {
        active = new ArrayList<>();
        waiting = new ArrayList<>();
        runner = new QueueRunner();
        store = new QueueStore(context);
        EventBus.register(this);
        int settingCount = LeanplumManager.getSettingsManager().getIntSetting("downloads_concurrent_count");
        // The highest setting value means no limit.
        if (settingCount == 5) {
            maxConcurrent = Integer.MAX_VALUE;
        } else {
            maxConcurrent = settingCount + 1;
        }
    }

    /**
     * Sets running, orders the given downloads by their saved positions so an earlier queue order
     * comes back, then offers each in turn, so the first ones take the free slots and later ones
     * go to waiting or stay unqueued when the network blocks them.
     */
    public void start(List<Download> items) {
        running = true;
        store.sortByPosition(items);
        DownloadPrefs.NetworkStateEvent state = AppServices.getDownloadPrefs().getState();
        for (Download item : items) {
            tryStart(item, state);
        }
        EventBus.post(new DownloadQueueStateChangedEvent());
    }

    /**
     * With cancel, every queued download is paused through cancelAll; otherwise the lists are
     * emptied without touching the downloads. The pending QueueRunner is removed either way.
     */
    public void stop(boolean cancel) {
        if (!running) return;
        running = false;
        MainThreadUtils.mainHandler.removeCallbacks(runner);
        if (cancel) {
            cancelAll();
        } else {
            active.clear();
            waiting.clear();
        }
    }

    @Subscribe
    public void onDownloadStatusChanged(DownloadStatusEvent event) {
        Download download = event.download;
        if (!running) return;
        // Events for downloads still in progress change nothing.
        if (download.isInProgress()) return;
        // Taken before any removal so notifyStateIfChanged can tell whether freeing a slot changed
        // fullness.
        boolean wasFull = isFull();
        boolean unqueued = false;
        if (download.isPausedByUser()) {
            unqueued = waiting.remove(download);
        } else if (download.status == Download.Status.FAILED) {
            unqueued = waiting.remove(download);
        }
        // For an automatic pause the queue does not save and start the next item at once;
        // scheduleResume has QueueRunner do that after five seconds.
        boolean pausedAutomatically = download.canAutoResume();
        if (active.remove(download)) {
            unqueued = true;
            if (!pausedAutomatically) {
                saveQueue();
                startNext();
            } else {
                scheduleResume();
            }
        } else if (unqueued) {
            if (!pausedAutomatically) {
                saveQueue();
            } else {
                scheduleResume();
            }
        }
        if (unqueued) {
            notifyQueued(download, false);
        }
        notifyStateIfChanged(wasFull);
    }

    @Subscribe
    public void onSettingChanged(SettingChangedEvent event) {
        if (!TextUtils.equals(event.key, "downloads_concurrent_count")) return;
        int newCount = LeanplumManager.getSettingsManager().getIntSetting("downloads_concurrent_count");
        int max;
        if (newCount == 5) {
            max = Integer.MAX_VALUE;
        } else {
            max = newCount + 1;
        }
        if (maxConcurrent == max) return;
        maxConcurrent = max;
        // Example: the setting changes to 1, so max is 2; with 4 active this is -2 and two
        // downloads are moved back to waiting, while with 0 active it is 2 and up to two waiting
        // items start.
        int toStartOrStop = maxConcurrent - active.size();
        if (toStartOrStop > 0) {
            for (int i = 0; i < toStartOrStop; i++) {
                if (!startNext()) break;
            }
        } else if (toStartOrStop < 0) {
            for (int j = 0; j < -toStartOrStop; j++) {
                boolean stopped = false;
                if (active.size() != 0) {
                    for (Download d : active) {
                        // Takes the first active download that is not in progress or was not
                        // resumed by the user, moves it to waiting and pauses it; the break right
                        // after the removal stops iterating the changed list. If none qualifies,
                        // shrinking stops and active may stay above the cap.
                        if (!d.isInProgress() || !d.resumedByUser) {
                            active.remove(d);
                            waiting.add(d);
                            d.pause(false);
                            stopped = true;
                            break;
                        }
                    }
                }
                if (!stopped) break;
            }
        }
    }

    /**
     * Freeing an active slot starts the next waiting item before listeners hear of the removal; an
     * item in neither list produces no event. Nothing is saved here.
     */
    public void removeItem(Download item) {
        if (active.remove(item)) {
            startNext();
            notifyQueued(item, false);
        } else if (waiting.remove(item)) {
            notifyQueued(item, false);
        }
    }

    public boolean isFull() {
        return active.size() >= maxConcurrent;
    }

    public boolean isQueued(Download item) {
        return waiting.contains(item) || active.contains(item);
    }

    public boolean tryStart(Download download, DownloadPrefs.NetworkStateEvent state) {
        return tryStartIfAllowed(download, state, true);
    }

    /**
     * Uses the current network state, so a blocked download is also taken off waiting.
     */
    public boolean canStart(Download item) {
        return tryStart(item, AppServices.getDownloadPrefs().getState());
    }

    /**
     * Returns true only when the download was moved to active and resumed.
     */
    public boolean startOrQueue(Download download, boolean automatic) {
        // A paused partial download whose request cannot resume, or a cancelled one, is marked
        // FAILED instead of being queued.
        if (download.isPaused() && download.receivedBytes > 0 && !download.request.supportsResume()) {
            download.setStatus(Download.Status.FAILED, null, null);
            return false;
        }
        if (download.cancelled) {
            download.setStatus(Download.Status.FAILED, null, null);
            return false;
        }
        DownloadRequest path = download.request.getParent();
        // A paused download with no bytes yet gets the default destination for its file name when
        // its parent is null or fails FileCopier.isUsableNode.
        if (download.isPaused() && download.receivedBytes == 0 && (path == null || !FileCopier.isUsableNode(path))) {
            download.setRequest(DownloadUtils.getDefaultDestination(download.getFileName()));
        }
        // An automatic start of an item already waiting skips the fullness check, so it can take
        // active past maxConcurrent.
        boolean pending = automatic && waiting.contains(download);
        boolean alreadyFull = isFull();
        if (alreadyFull && !pending) {
            // Adding only when absent keeps waiting free of duplicates and repeat queued events.
            if (!waiting.contains(download)) {
                waiting.add(download);
                saveQueue();
                download.setPaused(false);
                if (automatic && download.waitingForWifi) {
                    download.setWaitingForWifi(false);
                }
                notifyQueued(download, true);
            }
            return false;
        } else {
            boolean queuedBefore = waiting.remove(download);
            active.add(download);
            saveQueue();
            // The resume counts as automatic only for an automatic call on an item that was not
            // taken off waiting.
            boolean automaticResume = automatic && !queuedBefore;
            download.resume(automaticResume);
            if (!queuedBefore) {
                notifyQueued(download, true);
            }
            notifyStateIfChanged(alreadyFull);
            return true;
        }
    }

    /**
     * Iterator removal empties each list while looping; waiting items are only marked paused,
     * active ones go through pause(true). No save or events follow.
     */
    public void cancelAll() {
        for (ListIterator<Download> it = waiting.listIterator(); it.hasNext();) {
            Download d = it.next();
            it.remove();
            d.setPaused(true);
        }
        for (ListIterator<Download> it = active.listIterator(); it.hasNext();) {
            Download d = it.next();
            it.remove();
            d.pause(true);
        }
    }

    public final void saveQueue() {
        store.save(getActive(this), waiting);
    }

    public final void notifyQueued(Download item, boolean queued) {
        EventBus.post(new DownloadQueuedEvent(item, queued));
    }

    /**
     * Posts only when the full or not-full status flipped since wasFull was taken.
     */
    public final void notifyStateIfChanged(boolean wasFull) {
        if (wasFull != isFull()) {
            EventBus.post(new DownloadQueueStateChangedEvent());
        }
    }

    /**
     * Starts at most one waiting download and reports whether it did. It walks a copy because
     * startOrQueue and tryStartIfAllowed remove items from waiting. Auto-resumable items pass the
     * network check without being unqueued when blocked; others go straight to startOrQueue.
     */
    public final boolean startNext() {
        if (active.size() >= maxConcurrent) return false;
        if (waiting.isEmpty()) return false;
        List<Download> list = new ArrayList<>(waiting);
        for (Download download : list) {
            boolean started;
            if (download.canAutoResume()) {
                started = tryStartIfAllowed(download, AppServices.getDownloadPrefs().getState(), false);
            } else {
                started = startOrQueue(download, false);
            }
            if (started) return true;
        }
        return false;
    }

    /**
     * Removing first keeps a single pending run, so repeated automatic pauses push the retry to
     * five seconds after the latest one.
     */
    public final void scheduleResume() {
        MainThreadUtils.mainHandler.removeCallbacks(runner);
        MainThreadUtils.postDelayed(runner, TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * Wi-Fi always allows a start; another connection allows it only if the download is not
     * waiting for Wi-Fi. Otherwise the result is false, and with unqueueIfBlocked the item also
     * leaves waiting with a queued=false event.
     */
    public final boolean tryStartIfAllowed(Download download, DownloadPrefs.NetworkStateEvent state, boolean unqueueIfBlocked) {
        if (state.isWifiConnectedOrConnecting()) {
            return startOrQueue(download, false);
        } else if (!download.waitingForWifi && state.isConnected()) {
            return startOrQueue(download, false);
        } else if (unqueueIfBlocked && waiting.remove(download)) {
            notifyQueued(download, false);
        }
        return false;
    }

    public class QueueRunner implements Runnable {
        @Override
        public void run() {
            // Saves first, then fills free slots one at a time until startNext finds nothing; with
            // an unlimited cap the break is what ends the loop.
            saveQueue();
            int toStart = maxConcurrent - active.size();
            for (int i = 0; i < toStart; i++) {
                if (!startNext()) break;
            }
        }
    }

    public class QueueStore {
        public final SharedPreferences prefs;

        public QueueStore(Context context) {
            prefs = context.getSharedPreferences("downloads_queue", Context.MODE_PRIVATE);
        }

        /**
         * Keys are request URI strings, so two downloads with the same URI share one position.
         */
        public void putPosition(SharedPreferences.Editor edit, Download item, int position) {
            edit.putInt(item.request.getUri().toString(), position);
        }

        public void sortByPosition(final List<Download> data) {
            final SparseIntArray positions = new SparseIntArray(data.size());
            for (int i = 0; i < data.size(); i++) {
                Download item = data.get(i);
                // Items with no stored position get i + size, which keeps their input order among
                // themselves; positions are then looked up by hashCode.
                int position = prefs.getInt(item.request.getUri().toString(), i + data.size());
                positions.append(item.hashCode(), position);
            }
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Download first = (Download) o1;
                    Download second = (Download) o2;
                    int position1 = positions.get(first.hashCode());
                    int position2 = positions.get(second.hashCode());
                    return position1 < position2 ? -1 : (position1 == position2 ? 0 : 1);
                }
            });
        }

        /**
         * Clears all old entries, then numbers active items first and waiting after them; for
         * example active [A] and waiting [B, C] store A=0, B=1, C=2.
         */
        public void save(List<Download> active, List<Download> waiting) {
            QueueStore queueStore = QueueStore.this;
            if (running) {
                SharedPreferences.Editor edit = queueStore.prefs.edit();
                edit.clear();
                int position = 0;
                for (Download download : active) {
                    queueStore.putPosition(edit, download, position);
                    position++;
                }
                for (Download download : waiting) {
                    queueStore.putPosition(edit, download, position);
                    position++;
                }
                edit.apply();
            }
        }
    }

    public static List getActive(DownloadQueue queue) {
        return queue.active;
    }
}
