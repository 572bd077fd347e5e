/*
 * Builds the Facebook bar notification on a background executor and makes it this service's
 * foreground notification. Both onCreate and onStartCommand call loadNotification, which runs at
 * most one build at a time and delivers the result on the main executor to showNotification. While
 * a build is unfinished its source is kept in pendingNotification, and onDestroy waits for it
 * before releasing the helper. A failed startForeground is reported and stops the service.
 */
package com.opera.android.notifications;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import unnamed.AppServices;
import unnamed.Disposable;
import unnamed.ForegroundServiceHelper;
import unnamed.ReportedException;
import unnamed.Schedulers;
import unnamed.SingleSource;

/**
 * This class is responsible for building the Facebook bar notification in the background and attaching it as a
 * foreground notification to the Android system.
 */
public class FacebookNotificationBarForegroundService extends Service {

	public ForegroundServiceHelper notifier;
	public SingleSource<Notification> pendingNotification;
	public Disposable subscription;
	/**
	 * Set once startForeground succeeds; after that a new build is no longer kept as pending.
	 */
	public boolean notificationShown;

	public final Callable<Notification> notificationSupplier = () ->
			AppServices.getSmartCompression().createBarNotification(this);

	public FacebookNotificationBarForegroundService() {
		notifier = new ForegroundServiceHelper("FacebookNotificationBarForegroundService", this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service only runs through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadNotification();
	}

	public final void loadNotification() {
		// A non-null subscription means a build is still running, so a second call does nothing
		// until the callback clears it.
		if (subscription == null) {
			SingleSource<Notification> singleNotification = SingleSource.fromCallable(notificationSupplier);
			subscription = singleNotification
					.subscribeOn(Schedulers.from(AppServices.getAppExecutors().background))
					.observeOn(AppServices.getAppExecutors().mainExecutor())
					.subscribe(notification -> {
						// Clearing both fields lets the next loadNotification start a fresh build
						// and keeps onDestroy from waiting on a finished one.
						pendingNotification = null;
						subscription = null;
						showNotification(notification);
					});
			if (!notificationShown) {
				pendingNotification = singleNotification;
			}
		}
	}

	public final void showNotification(Notification notification) {
		try {
			notifier.startForeground(1339, notification);
			notificationShown = true;
		} catch (RuntimeException e) {
			ReportedException.report("FB_BAR", e);
			// Stopping ends the service when it cannot be put in the foreground.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		if (pendingNotification != null) {
			showNotification(pendingNotification.blockingGet());
		}

		if (subscription != null) {
			subscription.dispose();
		}

		notifier.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent, so the extra is
		// read only when an intent is present.
		if (intent != null) {
			String fields = intent.getStringExtra("FACEBOOK_CALL_FROM");
			// An empty or missing extra keeps the caller value stored earlier.
			if (!TextUtils.isEmpty(fields)){
				notifier.callFrom = fields;
			}
		}
		loadNotification();
		return START_STICKY;
	}
}
