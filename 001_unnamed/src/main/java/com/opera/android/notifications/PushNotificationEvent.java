package com.opera.android.notifications;

import java.util.List;

import unnamed.CoroutineUtils;
import unnamed.ErrorCode;
import unnamed.EventSource;
import unnamed.PushNotificationType;
import unnamed.PushNotification;
import unnamed.PushNotificationOutcome;

public class PushNotificationEvent {

	public static class Builder {
		public final PushNotificationEvent event;

		/**
		 * Copies the tracking id, priority, flags and rule id from the notification; note the flag
		 * fields are assigned across differently named fields, so keep this mapping when changing
		 * either class.
		 */
		public Builder(EventSource category, PushNotification notification) {
			this(category, notification.getErrorCode());
			this.event.type = notification.trackingId;
			this.event.priority = notification.getChannelType();
			this.event.isSilent = notification.enableSound;
			this.event.isSticky = notification.enableVibration;
			this.event.isPinned = notification.enableLights;
			this.event.isDismissible = notification.forceHeadsUp;
			this.event.extras = CoroutineUtils.normalize(notification.ruleId);
			notification.extendEvent(this);
		}

		public Builder(EventSource category, ErrorCode channel) {
			this.event = new PushNotificationEvent();
			this.event.category = category;
			this.event.channel = channel;
		}
	}

	public EventSource category;
	public ErrorCode channel;
	public PushNotificationOutcome details;
	public long timestampMillis;
	public boolean isSilent;
	public boolean isSticky;
	public boolean isPinned;
	public boolean isDismissible;
	public boolean isRead;
	public PushNotificationType priority = PushNotificationType.ZERO;
	public boolean enabled = true;
	public String type;
	public String extras;
	/** Whether the notification could be shown at the time of the event. */
	public boolean canShow;
	public boolean iconFetchFailed;
	/** Whether the notification was allowed in any app state. */
	public boolean anyState;
	/** Time from the notification's creation to the event. */
	public long elapsedMillis;
	/** When the push arrived and when it expires; no sender tells them yet. */
	public long receivedTime;
	public long expiryTime;
	/** What an opened push led to; no sender tells it yet. */
	public List<String> clickTarget;

	public PushNotificationEvent() {
	}

	public PushNotificationEvent(EventSource category) {
		this.category = category;
	}

}
