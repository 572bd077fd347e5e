/*
 * Vertical scroll event that recycles one shared instance: obtain fills cached and marks it taken,
 * and dispose marks it free again. If cached has not been disposed yet, obtain builds a fresh
 * instance, so an event still in use is never overwritten. Fresh instances are never recycled.
 */
package com.opera.android.browser;

import unnamed.EventBus;
import unnamed.MainThreadUtils;

/**
 * Event reporting a vertical scroll. The cached instance is reused unless it
 * has not been disposed yet.
 */
public class VerticalScrollEvent implements EventBus.Disposable {
    public static final VerticalScrollEvent cached = new VerticalScrollEvent();

    /**
     * False while this instance is handed out and not yet disposed.
     */
    public boolean available = true;
    public boolean atTop;
    public int offset;
    public boolean fromUser;
    public boolean atBottom;

    public static VerticalScrollEvent obtain(
            boolean atTop, int offset, boolean fromUser, boolean atBottom) {
        MainThreadUtils.initialize();
        VerticalScrollEvent event = cached;
        if (!event.available) event = new VerticalScrollEvent();
        event.atTop = atTop;
        event.offset = offset;
        event.fromUser = fromUser;
        event.atBottom = atBottom;
        event.available = false;
        return event;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public boolean isAtTop() {
        return atTop;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    @Override
    public void dispose() {
        available = true;
    }
}
