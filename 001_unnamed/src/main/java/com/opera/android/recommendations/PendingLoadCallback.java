/*
 * Handles the answer to a request for older feed items. A non-empty result is trimmed to the
 * section's item cap and appended to the feed, and a failed append is retried. The outcome then
 * goes to every load waiter through applyItems, after the owner's in-flight slot is cleared.
 */
package com.opera.android.recommendations;

import java.util.List;

import unnamed.FeedLoader;

public class PendingLoadCallback implements FeedLoader.Callback {

    public int attempts;
    public final boolean hadItems;
    public final RecommendationsSection.PendingCallbacks owner;


    public PendingLoadCallback(RecommendationsSection.PendingCallbacks pendingCallbacks) {
        owner = pendingCallbacks;
        attempts = 0;
        // Captured at creation, so whether the result re-checks the cache age depends on the feed
        // having had items when the request began.
        hadItems = owner.outer().feed.getItemCount() > 0;
    }

    @Override
    public void onLoaded(List<Object> list) {
        if (list != null && !list.isEmpty()) {
            List trimmed = owner.trimToLimit(list);
            if (trimmed.size() > 0 && !owner.outer().feed.addItems(trimmed)) {
                // Postfix increment: attempts 0 and 1 retry, so three failed appends end with
                // result false.
                if (attempts++ < 2) {
                    owner.outer().loader.requestOlder(this);
                } else {
                    owner.loadCallback = null;
                    owner.outer().applyItems(owner.loadWaiters, false, hadItems);
                }
                return;
            }
        }
        boolean result = list != null;
        owner.loadCallback = null;
        owner.outer().applyItems(owner.loadWaiters, result, hadItems);
    }
}
