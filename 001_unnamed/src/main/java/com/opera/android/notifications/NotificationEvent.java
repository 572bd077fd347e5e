/*
 * Immutable record of a notification action with its display type, source, silent flag and an
 * optional timestamp; the Facebook receiver posts one on the event bus for each click.
 */
package com.opera.android.notifications;

public class NotificationEvent {
	public final long timestamp;
	public final NotificationAction action;
	public final NotificationDisplayType displayType;
	public final NotificationSource source;
	public final boolean isSilent;

	public enum NotificationAction {
		RECEIVE,
		SHOW,
		CLICK,
		RELOAD
	}

	public enum NotificationDisplayType {
		NORMAL,
		RELOAD,
		NEWS_LIST,
		NEWS_TOPIC,
		NEWS_BIG_BANNER,
		CLIP_MESSAGE
	}

	public enum NotificationSource {
		APPBOY,
		NEWS_FEED,
		FACEBOOK;
	}

	/**
	 * Display type defaults to NORMAL and the timestamp to zero when they are not given.
	 */
	public NotificationEvent(NotificationAction action, NotificationSource source, boolean isSilent) {
		this(action, NotificationDisplayType.NORMAL, source, isSilent);
	}

	public NotificationEvent(NotificationAction action, NotificationDisplayType displayType, NotificationSource source, boolean isSilent) {
		this.action = action;
		this.displayType = displayType;
		this.source = source;
		this.isSilent = isSilent;
		this.timestamp = 0L;
	}

	/**
	 * The Facebook receiver passes here the uptime elapsed since the notification was stamped, not
	 * a clock time.
	 */
	public NotificationEvent(NotificationAction action, NotificationSource source, boolean isSilent, long timestamp) {
		this(action, NotificationDisplayType.NORMAL, source, isSilent, timestamp);
	}

	public NotificationEvent(NotificationAction action, NotificationDisplayType displayType, NotificationSource source, boolean isSilent, long timestamp) {
		this.action = action;
		this.displayType = displayType;
		this.source = source;
		this.isSilent = isSilent;
		this.timestamp = timestamp;
	}
}
