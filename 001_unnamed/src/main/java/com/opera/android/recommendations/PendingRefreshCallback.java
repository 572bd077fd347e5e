/*
 * Handles the answer to a refresh request. Items are trimmed to the cap and inserted into the
 * feed, and a failed insert is retried on the main thread up to twice. applyResult then marks the
 * section loaded, clears the refresh slot, notifies waiters and listeners, and tells the feed how
 * the load ended.
 */
package com.opera.android.recommendations;

import java.util.List;

import unnamed.FeedLoader;
import unnamed.MainThreadUtils;
import unnamed.RetryRefreshRunnable;

public class PendingRefreshCallback implements FeedLoader.Callback {
    public int attempts;
    public final RecommendationsSection.PendingCallbacks owner;

    public PendingRefreshCallback(RecommendationsSection.PendingCallbacks outer) {
        attempts = 0;
        owner = outer;
    }

    @Override
    public void onLoaded(List<Object> list) {
        if (list != null && !list.isEmpty()) {
            List trimmed = owner.trimToLimit(list);
            if (trimmed.size() > 0 && !owner.outer().feed.insertItems(trimmed)) {
                if (attempts++ < 2) {
                    MainThreadUtils.post(new RetryRefreshRunnable(this));
                } else {
                    applyResult(false);
                }
                return;
            }
        }
        applyResult(list != null);
    }

    public final void applyResult(boolean result) {
        RecommendationsSection section = owner.outer();
        section.hasLoaded = result;

        owner.moreCallback = null;
        owner.outer().appendItems(owner.moreWaiters, result);
        owner.outer().notifyRefreshListeners(result);
        // Only the first result after a start that forced a load reports initial-load completion,
        // and the flag is cleared here.
        if (owner.outer().pendingRefresh) {
            owner.outer().pendingRefresh = false;
            owner.outer().feed.onInitialLoadFinished(result);
        } else if (owner.outer().autoRefresh) {
            owner.outer().feed.onRefreshFinished(result);
        }
    }
}
