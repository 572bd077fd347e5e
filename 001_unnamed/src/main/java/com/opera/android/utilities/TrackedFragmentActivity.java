/*
 * Posts an ActivityStartEvent or ActivityStopEvent to EventBus after each superclass onStart or
 * onStop. The events carry no data, and their private constructors let only this class create
 * them.
 */
package com.opera.android.utilities;

import unnamed.ActivityBase;
import unnamed.EventBus;

public abstract class TrackedFragmentActivity extends ActivityBase {
    public static class ActivityStartEvent {
        private ActivityStartEvent(ActivityBase activity) {}
    }

    public static class ActivityStopEvent {
        private ActivityStopEvent(ActivityBase activity) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.post(new ActivityStartEvent(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.post(new ActivityStopEvent(this));
    }
}
