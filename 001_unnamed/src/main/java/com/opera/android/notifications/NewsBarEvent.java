package com.opera.android.notifications;

import unnamed.NewsBarAction;
import unnamed.NewsBarDetail;

/**
 * Event pairing a news bar user action with what the event is about; either may be null.
 */
public class NewsBarEvent {

	public final NewsBarAction action;
	public final NewsBarDetail detail;

	public NewsBarEvent(NewsBarAction action, NewsBarDetail detail) {
		this.action = action;
		this.detail = detail;
	}
}
