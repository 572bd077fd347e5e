package com.opera.android.notifications;

import unnamed.NewsBarItem;
import unnamed.StatusCode;

/**
 * Event pairing a news bar item with its status code.
 */
public class NewsBarEvent {

	public final NewsBarItem item;
	public final StatusCode statusCode;

	public NewsBarEvent(NewsBarItem item, StatusCode statusCode) {
		this.item = item;
		this.statusCode = statusCode;
	}
}
