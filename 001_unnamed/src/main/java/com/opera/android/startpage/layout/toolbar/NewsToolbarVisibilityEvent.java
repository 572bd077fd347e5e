/*
 * Visibility event for the news toolbar that reuses one shared instance. obtain hands out the
 * cached event and marks it unavailable, and dispose frees it again. If obtain runs before the
 * previous event is disposed, a fresh instance is created instead.
 */
package com.opera.android.startpage.layout.toolbar;

import unnamed.EventBus;
import unnamed.MainThreadUtils;

public class NewsToolbarVisibilityEvent implements EventBus.Disposable {

	public static final NewsToolbarVisibilityEvent cached = new NewsToolbarVisibilityEvent();

	public boolean available = true;

	public boolean visible;

	public static NewsToolbarVisibilityEvent obtain(boolean visible) {
		MainThreadUtils.initialize();
		// Reuse the cached instance unless it has not been disposed yet.
		NewsToolbarVisibilityEvent event = cached;
		if (!event.available) {
			event = new NewsToolbarVisibilityEvent();
		}
		event.available = false;
		event.visible = visible;
		return event;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void dispose() {
		available = true;
	}
}
