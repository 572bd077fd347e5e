/*
 * Keeps an ItemTracker of cached ads pruned by posting a cleanup Runnable on a Handler, timed to
 * the earliest item's expiration. Between lifecycle start and stop the cleaner listens to the
 * tracker: additions schedule a cleanup and an emptied tracker cancels it. The task removes
 * completed items and reschedules itself while anything remains, so the pending post keeps
 * following the next expiry until stop.
 */
package com.opera.android.ads.preloading;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.AdData;
import unnamed.AdPlacement;
import unnamed.ItemTracker;

/** Cleans up outdated entries in the ad cache. */
public class AdCacheCleaner implements LifecycleObserver, ItemTracker.Listener {
    public final ItemTracker cache;
    public final Handler handler;
    public final Runnable cleanTask = new CleanTask();
    public boolean started;

    public AdCacheCleaner(ItemTracker cache, Handler handler) {
        this.cache = cache;
        this.handler = handler;
    }

    @Override
    public void onChanged() {
        // Nothing is left to expire, so any pending wake-up is dropped.
        if (cache.isEmpty()) handler.removeCallbacks(cleanTask);
    }

    @Override
    public void onUpdated(boolean added, Set<AdPlacement> sources) {
        if (added && started) scheduleClean();
    }

    public final void scheduleClean() {
        ItemTracker tracker = cache;
        Collection<AdData> items = tracker.items;
        // Collections.min throws on an empty list, so this needs at least one item: onStart and
        // CleanTask check isEmpty first, and onUpdated calls it only on additions.
        List<Long> expirationTimes = new ArrayList<>(items.size());
        for (AdData item : items) {
            expirationTimes.add(item.getExpirationTime());
        }
        // Wake up when the earliest entry expires.
        long delay = Math.max(0L, Collections.min(expirationTimes) - tracker.scheduler.monotonicTime());
        handler.postDelayed(cleanTask, delay);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        started = true;
        if (!cache.isEmpty()) scheduleClean();
        cache.listeners.add(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        started = false;
        if (!cache.isEmpty()) handler.removeCallbacks(cleanTask);
        cache.listeners.remove(this);
    }

    public class CleanTask implements Runnable {
        @Override
        public void run() {
            cache.removeCompleted();
            if (!cache.isEmpty()) scheduleClean();
        }
    }
}
