package com.opera.android.firebase;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import unnamed.AppsFlyerTokenManager;
import unnamed.EventBus;
import unnamed.FirebaseConfig;
import unnamed.FirebaseSenderManager;
import unnamed.LeanplumFirebaseManager;
import unnamed.MainThreadUtils;
import unnamed.NewsServerPushService;
import unnamed.ObserverList;
import unnamed.PushTokenSync;
import unnamed.RegistrationState;
import unnamed.Subscribe;

/**
 * Manager that registers the app on remote (cloud) push message services that are using Firebase Cloud
 * Messaging provided by Google.
 */
public class FirebaseManager {

	public enum ServiceType {
		NEWS_SERVER,
		APPSFLYER,
		LEANPLUM,
		FACEBOOK,
		SYNC,
	}


	/** Callback for push token updates. */
	public interface TokenListener {
		void onTokenChanged(String newToken);
	}



	/** Event to notify about latest state of Google Play services availability. */
	public static class AvailabilityEvent {
		public final boolean available;
		private AvailabilityEvent(boolean b) { available = b; }
	}


	/**
	 * Subscription wrapper for implementation of different cloud push services.
	 */
	public abstract static class PushService implements PushTokenSync.ResultListener {

		public final String topic;
		public final PushTokenSync registrar;
		public final Context appContext;
		public final ObserverList<TokenListener> listeners;
		public boolean registered;

		public boolean needsInitialSync;

		/**
		 * Each service keeps its registration state in its own preferences file named "fcm_" plus
		 * the topic, so two services with the same topic would share state.
		 */
		public PushService(Context context, Executor executor, String topic) {
			this(context, executor, topic, "fcm_" + topic);
		}

		@Deprecated
		public PushService(Context context, Executor executor, String topic, String prefsName) {
			this.listeners = new ObserverList<>();
			this.needsInitialSync = true;
			this.appContext = context.getApplicationContext();
			this.registrar = new PushTokenSync(executor, context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE), topic, this); this.topic = topic;
		}

		public String getTopic() {
			return topic;
		}

		@Override
		public void onTokenResult(String key, String algoPublicKey) {
			// Every listener receives the second argument of the result, not the key.
			for (TokenListener listener : listeners) {
				listener.onTokenChanged(algoPublicKey);
			}
		}

		public abstract boolean isEnabled();

		public void updateRegistration() {
			boolean enabled = isEnabled();
			// The first call always sends a request, even when the enabled state matches the
			// default false, so the stored registration is brought in line once; after that only a
			// change of isEnabled() triggers one.
			if (registered != enabled || needsInitialSync) {
				needsInitialSync = false;
				registered = enabled;
				registrar.requestState(enabled ? RegistrationState.REGISTER : RegistrationState.UNREGISTER);
			}
		}
	}

	public final Context context;
	/**
	 * Holds exactly one service per type once the constructor returns; the lookups below assume
	 * this and fail on a null type or a type not put here.
	 */
	public final Map<ServiceType, PushService> services = new HashMap<>();
	/** Whether Google Play services are available. */
	public boolean available;

	/** Bootstrap this manager before use. */
	public FirebaseManager(Context context, final Executor executor) {
		// See OperaFirebaseInstanceIdService for notification when tokens rotate.
		this.context = context;
		services.put(ServiceType.NEWS_SERVER, new NewsServerPushService(context, executor));
		services.put(ServiceType.APPSFLYER, new AppsFlyerTokenManager(context, executor));
		services.put(ServiceType.LEANPLUM, new LeanplumFirebaseManager(context, executor));
		services.put(ServiceType.SYNC, new FirebaseConfig(context, executor));
		services.put(ServiceType.FACEBOOK, new FirebaseSenderManager(context, executor));
		// The availability check runs after all services exist, and the event is posted whether or
		// not it succeeds, so subscribers always learn the state.
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			available = true;
		} else {
			// A nonzero code is only described and leaves available false.
			GoogleApiAvailability.getInstance().getErrorString(resultCode);
		}
		EventBus.register(new SettingListener());
		EventBus.post(new AvailabilityEvent(available));
	}

	/** Returns the id that messages of the given service arrive from. */
	public String getTopic(ServiceType type) {
		PushService service = services.get(type);
		// Throws NullPointerException for a type with no registered service.
		return service.topic;
	}

	/** Subscribe to updates to Firebase assigned push token. */
	public void addListener(ServiceType serviceType, TokenListener listener) {
		PushService push = services.get(serviceType);
		push.listeners.add(listener);
	}

	public String getLastToken(ServiceType serviceType) {
		MainThreadUtils.initialize();
		PushService service = services.get(serviceType);
		// Reads the token straight from the registrar's preferences; null means no token has been
		// stored yet.
		return service.registrar.prefs.getString("last_fcm_token", null);
	}

	/** Requests registration or unregistration of every service according to its enabled state. */
	public void updateRegistrations() {
		MainThreadUtils.initialize();
		for (PushService service : services.values()) {
			// Unlike refresh, this always sends a request and does not touch registered or
			// needsInitialSync.
			service.registrar.requestState(service.isEnabled() ? RegistrationState.REGISTER : RegistrationState.UNREGISTER);
		}
	}

	public void updateRegistration(ServiceType serviceType) {
		PushService service = services.get(serviceType);
		// Disabled services are left untouched here; no unregistration is requested.
		if (service.isEnabled()) {
			service.registrar.requestState(RegistrationState.UPDATE);
		}
	}

	public void start() {
	}

	public void refresh(ServiceType serviceType) {
		PushService service = services.get(serviceType);
		service.updateRegistration();
	}

	public class SettingListener {
		@Subscribe
		public void onSettingChanged(SettingChangedEvent event) {
			// Only notification settings matter, and only the Leanplum service is re-evaluated
			// when they change.
			if (SettingsManager.notificationSettingKeys.contains(event.key)) {
				refresh(ServiceType.LEANPLUM);
			}
		}
	}
}
