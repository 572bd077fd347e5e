/*
 * Receives Firebase messages and routes each data-only message to the push service whose topic
 * matches its sender. Routing runs on the main thread through FirebaseManager's service map. The
 * service also tracks upstream sends, whose bodies are kept in the Firebase prefs under the
 * message id. A successful send removes that entry and its retry counter. A failed send resends it
 * a limited number of times.
 */
package com.opera.android.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;
import com.opera.android.gcm.PushNotificationService;
import com.opera.android.sync.SyncGcmWriteMessageWorker;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.EventBus;
import unnamed.EventSource;
import unnamed.ExcessiveJobsReporter;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.PushNotification;
import unnamed.PushTokenTracker;

/**
 * Receives Firebase push messages and passes each one to the push service it was sent for.
 */
public class OperaFirebaseMessagingService extends LeanplumPushFirebaseMessagingService
{

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		// A message with a notification payload is left to the superclass.
		if (message.getNotification() != null) {
			return;
		}
		if (message.getData() == null) {
			// Don't handle message if data is not provided
			return;
		}

		// Everything after the payload checks runs in a posted task on the main thread, where the
		// FirebaseManager service map is read.
		MainThreadUtils.post(() ->
		{
			FirebaseManager manager = AppServices.getFirebaseManager();
			String from = message.getFrom();
			FirebaseManager.ServiceType serviceType = null;
			// Messages sent to a topic are not handled
			if (from != null && !from.startsWith("/topics/")) {
				// Each service's topic is compared with the sender id, and the first match wins. A
				// sender that matches no topic leaves serviceType null, so the message is dropped
				// at the check below.
				for (Map.Entry<FirebaseManager.ServiceType, FirebaseManager.PushService> entry : manager.services.entrySet()) {
					if (from.equals(entry.getValue().getTopic())) {
						serviceType = entry.getKey();
						break;
					}
				}
			}
			if (serviceType == null) {
				return;
			}
			switch (serviceType) {
				case FACEBOOK:
					if ((message.getData().get("notification") != null)) {
						PushTokenTracker.init();
						Map<String, String> data = message.getData();
						if (data != null && !data.isEmpty()) {
							String notification = data.get("notification");
							if (notification != null) {
								AppUtils2.handleFacebookGcmMessage(notification, (String) null);
							}
						}
					}
					break;
				case LEANPLUM:
					EventBus.post(AppUtils.createPushEvent(EventSource.TWO).event);
					break;
				case SYNC:
					// The invalidation value is passed on as is, even when the key is missing and
					// it is null.
					String invalidation = message.getData().get("invalidation");
					Map<String, Object> map = new HashMap<>();
					map.put("invalidation", invalidation);
					final Data inputData = new Data.Builder().putAll(map).build();
					Data.toByteArrayInternal(inputData);
					OneTimeWorkRequest writeWorkRequest = new OneTimeWorkRequest.Builder(SyncGcmWriteMessageWorker.class)
							.setInputData(inputData)
							.build();
					ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
					// The unique name with REPLACE means a newer sync message replaces a write
					// request that is still pending. At most one such request stays queued.
					WorkManager.getInstance(AppServices.appContext)
							.beginUniqueWork("SyncGcmWriteMessageWorker", ExistingWorkPolicy.REPLACE, writeWorkRequest)
							.enqueue();
					break;
				case NEWS_SERVER:
					// News pushes are shown only while news notifications are enabled. The bundle
					// is tagged with the Firebase origin so the notification service can tell
					// where it came from.
					if (LeanplumManager.getSettingsManager().isNewsNotificationsEnabled()) {
						Bundle bundle = AppUtils.buildNotificationBundle(message.getData());
						bundle.putInt("origin", PushNotification.Origin.FIREBASE.value);
						PushNotificationService.dispatchIntent(this,
								PushNotificationService.createNewPushIntent(this, bundle));
					}
					break;
				default:
					break;
			}
		});
	}

	@Override
	public void onMessageSent(String msgId) {
		super.onMessageSent(msgId);
		// Only non-empty numeric ids have stored bodies. Once a send is confirmed, both the body
		// and its msgId_retry_cnt counter are removed.
		if (!TextUtils.isEmpty(msgId) && PushTokenTracker.isNumeric(msgId)) {
			AppUtils.getFirebasePrefs().edit()
					.remove(msgId)
					.remove(msgId + "_retry_cnt")
					.apply();
		}
	}

	@Override
	public void onSendError(String msgId, Exception e) {
		super.onSendError(msgId, e);
		// Retries stop after three resends. For example, with the count reported at 0, 1 or 2, the
		// stored body is resent and msgId_retry_cnt is increased by one. At 3 the message is null,
		// so nothing is sent, and above 3 the outer check fails.
		if (!TextUtils.isEmpty(msgId) && PushTokenTracker.isNumeric(msgId) && AppUtils.getRetryCount(msgId) <= 3) {
			String message = AppUtils.getRetryCount(msgId) < 3 ? AppUtils.getFirebasePrefs().getString(msgId, null) : null;
			if (message != null) {
				PushTokenTracker.sendEventsToServer(msgId, message);
				AppUtils.getFirebasePrefs().edit()
						.putInt(msgId + "_retry_cnt", AppUtils.getFirebasePrefs().getInt(msgId + "_retry_cnt", 0) + 1)
						.apply();
			}
		}
	}
}
