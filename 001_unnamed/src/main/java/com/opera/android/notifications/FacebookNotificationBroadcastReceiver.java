/*
 * Handles three broadcast actions for Facebook notifications. A show action clears the stored
 * active notification id, opens the notification's data through an origin-tagged intent, posts
 * click statistics and tells the smart compression service. A deleted action only clears the id,
 * and a bar button click forwards the button type.
 */
package com.opera.android.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import unnamed.AppServices;
import unnamed.ErrorCode;
import unnamed.EventBus;
import unnamed.EventSource;
import unnamed.IntentUtils;

public class FacebookNotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		if (action == null) {
			return;
		}

		short typ = -1;

		// Each case checks equals because different strings can share a hash code; with no breaks
		// every case falls through to default, where typ picks the branch, and an unknown action
		// leaves typ at -1 and does nothing.
		switch (action.hashCode()) {
			case -614672047: {
				if (action.equals("opera.notification.deleted")) {
					typ = 1;
				}
			}
			case 63864005: {
				if (action.equals("opera.notification.show")) {
					typ = 0;
				}
			}
			case 1059405930: {
				if (action.equals("notification.bar.button.click")) {
					typ = 2;
				}
			}
			default: {
				if (typ == 0) {
					AppServices.getInboxStore().usePreferences(preferences -> preferences.edit().remove("active_notification_id").apply());

					// Data, type and timestamp are read first because intent is replaced by the
					// new origin intent below.
					Uri data = intent.getData();
					String type = intent.getStringExtra("type");
					long timestamp = intent.getLongExtra("com.opera.android.TIMESTAMP", 0L);
					IntentUtils.IntentOrigin origin = IntentUtils.IntentOrigin.FACEBOOK;
					intent = IntentUtils.createOriginIntent(context, origin);
					intent.setData(data);
					// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// A missing timestamp gives zero; otherwise it is the uptime since the stamp,
					// for example 7500 minus 5000 gives 2500 ms.
					long elapsed = timestamp == 0L ? 0L : SystemClock.uptimeMillis() - timestamp;
					EventBus.post(new NotificationEvent(NotificationEvent.NotificationAction.CLICK, NotificationEvent.NotificationSource.FACEBOOK, true, elapsed));
					PushNotificationEvent event = new PushNotificationEvent();
					event.category = EventSource.ZERO;
					event.channel = ErrorCode.VALUE_1;
					event.type = type;
					event.timestampMillis = elapsed;
					EventBus.post(event);
					AppServices.getSmartCompression().onNotificationClicked(context, type);
				} else if (typ == 1) {
					AppServices.getInboxStore().usePreferences(preferences -> preferences.edit().remove("active_notification_id").apply());
				} else if (typ == 2) {
					// -1 is passed when the intent carries no button_type.
					AppServices.getSmartCompression().onBarButtonClicked(context, intent.getIntExtra("button_type", -1));
				}
			}
		}
	}
}
