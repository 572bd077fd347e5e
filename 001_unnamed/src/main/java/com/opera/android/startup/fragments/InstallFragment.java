/*
 * Runs the install step of startup: a progress bar driven by ProgressTimer while content loads,
 * and an error screen with a button when loading fails. Failures arrive three ways: a
 * decompression timeout scheduled in onCreateView, a failed force push, and a localization failure
 * event caught by InstallEventSubscriber. A failed force push also sends a ping whose failure
 * tells a blocked network from a plain download failure. Failures are logged through
 * InstallState.report, which is static and shared by all instances, and retryInstall resets it and
 * restarts a failed push. When the timer completes, success is logged once and the activity is
 * told through ActivityCallback after a delay.
 */
package com.opera.android.startup.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.OperaThemeManager;
import com.opera.android.PushedContentHandler;
import com.opera.android.analytics.DiagnosticLogEvent;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

import java.net.HttpURLConnection;

import unnamed.ActivityBase;
import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.Dispatcher;
import unnamed.DeviceUtils;
import unnamed.DiagnosticCategory;
import unnamed.EventBus;
import unnamed.InstallProgressLayout;
import unnamed.InstallProgressView;
import unnamed.MainThreadUtils;
import unnamed.PingRequest;
import unnamed.PrefCategory;
import unnamed.ProgressTimer;
import unnamed.SessionTracker;
import unnamed.StartupFragment;
import unnamed.Timed;

public class InstallFragment extends StartupFragment implements PingRequest.Listener {

	public interface ActivityCallback {

		void onInstallFinished();
	}

	public static final class InstallSuccessEvent {

		/**
		 * Retry count read from the install.retry preference when the install succeeds.
		 */
		public final int count;

		private InstallSuccessEvent(int count) {
			this.count = count;
		}
	}

	public static final class InstallFailedEvent {

		public enum FailureReason {
			LIB_DECOMPRESS_FAILED,
			LOC_REQUEST_FAILED,
			NO_TIMEOUT,
			PUSHED_CONTENT_REQUEST_FAILED,
			BLOCKED_NETWORK,
		}

		private InstallFailedEvent(FailureReason reason) {
		}
	}

	public InstallProgressView progressView;

	public final ProgressTimer progressTimer =
			new ProgressTimer(new int[] {8204, 128});

	/**
	 * Progress fraction; it is saved across recreation as initialProgress, set to 1 on completion
	 * and reset to 0 on error.
	 */
	public float progress;

	public boolean showingError;

	public InstallEventSubscriber eventSubscriber;

	public boolean pushFailed;

	public boolean connectionBlocked;

	/**
	 * Static, so a ping still in flight outlives a recreated fragment. onCreateView either
	 * consumes its result or reattaches the new instance as listener, and onDestroyView detaches
	 * it.
	 */
	public static PingRequest pendingRequest;

	public boolean decompressFailed;

	public boolean showTermsConditions;

	public final Runnable decompressTimeout = new Runnable() {
		@Override
		public void run() {
			decompressFailed = true;
			showError(false);
		}
	};

	/**
	 * Static, so the once-only failure and success logging holds across fragment instances until
	 * retryInstall clears both flags.
	 */
	public static final InstallState installState = new InstallState();

	public static final class InstallState {

		public boolean failureReported;

		public boolean successLogged;

		public void report(InstallFailedEvent.FailureReason reason) {
			// Only the first failure is reported, timeouts are always reported.
			if (reason != InstallFailedEvent.FailureReason.NO_TIMEOUT) {
				if (failureReported) {
					return;
				}
				failureReported = true;
			}
			EventBus.post(new DiagnosticLogEvent(DiagnosticCategory.INSTALL, reason.toString()));
			EventBus.post(new InstallFailedEvent(reason));

		}
	}

	public InstallFragment() {
		super(Step.INSTALL);
	}

	// Fragment

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Failure flags survive recreation through the saved state; a fresh start clears them.
		if (savedInstanceState != null) {
			progress = savedInstanceState.getFloat("initialProgress");
			pushFailed = savedInstanceState.getBoolean("pushFailed");
			decompressFailed = savedInstanceState.getBoolean("decompressFailed");
		} else {
			progress = 0;
			pushFailed = false;
			decompressFailed = false;
		}

		Bundle args = getArguments();
		if(args != null) {
			showTermsConditions = args.getBoolean("showTermsConditions");
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		eventSubscriber = new InstallEventSubscriber();
		EventBus.register(eventSubscriber);

		// Unless onDestroyView cancels it first, this runnable marks decompression as failed and
		// shows the error.
		SessionTracker.schedule(decompressTimeout, 1 << 12);

		// Setup progress view.
		View fragmentRoot =
				inflater.inflate(R.layout.startup_install_fragment, container, false);
		View contentView = fragmentRoot.findViewById(R.id.content);
		progressView = new InstallProgressLayout(contentView);

		// Style retry button.
		DeviceUtils.applyButtonBackground(
				fragmentRoot.findViewById(R.id.button),
				OperaThemeManager.colorAccent);

		if(showTermsConditions) {
			fragmentRoot.findViewById(R.id.footer).setVisibility(View.VISIBLE);
		}

		// A push that had already failed before this view existed is picked up from
		// PushedContentHandler's state.
		pushFailed = pushFailed ||
				PushedContentHandler.pushState == PushedContentHandler.PushedContentState.FAILED;

		if (pendingRequest != null) {
			// A statusCode of 0 or above is treated as a finished failure, so its blocked state is
			// read now and the request is dropped. Otherwise this instance waits for its callback.
			boolean requestFailed = pendingRequest.statusCode >= 0;
			if (requestFailed) {
				connectionBlocked = pendingRequest.isConnectionBlocked();
				pendingRequest = null;
			} else {
				// Set callback for the pending request.
				pendingRequest.listener = this;
			}
		}

		if (pushFailed || decompressFailed) {
			showError(false);
		} else {
			progressView.showProgress();
		}
		return fragmentRoot;
	}

	@Override
	public void onDestroyView() {
		// Save the progress.
		progress = progressTimer.getProgress();

		// The subscriber and the request listener are detached so no event or callback reaches
		// this fragment after its view is gone.
		EventBus.unregister(eventSubscriber);
		eventSubscriber = null;

		if (pendingRequest != null) {
			pendingRequest.listener = null;
		}

		SessionTracker.cancel(decompressTimeout);

		progressView.onDestroy();

		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		progressTimer.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat("initialProgress", progress);
		outState.putBoolean("pushFailed", pushFailed);
		outState.putBoolean("decompressFailed", decompressFailed);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Only HTTP 403 on the pending request counts as a blocked network; any other status shows
		// the plain download-failed message.
		connectionBlocked = pendingRequest.statusCode == HttpURLConnection.HTTP_FORBIDDEN;
		pendingRequest = null;
		showError(true);
	}

	public static void reportFailure(InstallFragment instance) {
		instance.sendFailureEvent();
	}

	public final void updateProgress() {
		progress = progressTimer.getProgress();
		progressView.setProgress(progress);
	}

	public final void sendFailureEvent() {
		// A decompression failure comes first, then a failed push split by connectionBlocked, and
		// anything else counts as a localization failure. For example, pushFailed true with
		// connectionBlocked false gives PUSHED_CONTENT_REQUEST_FAILED.
		InstallFailedEvent.FailureReason failureReason = decompressFailed
				? InstallFailedEvent.FailureReason.LIB_DECOMPRESS_FAILED
				: (pushFailed ? connectionBlocked
				? InstallFailedEvent.FailureReason.BLOCKED_NETWORK
				: InstallFailedEvent.FailureReason.PUSHED_CONTENT_REQUEST_FAILED
				: InstallFailedEvent.FailureReason.LOC_REQUEST_FAILED);
		installState.report(failureReason);
	}

	public final void showError(boolean animate) {
		// The progress is hidden even on repeat calls, but the message, button and failure report
		// are set up only once until retryInstall clears showingError.
		progressView.hideProgress();
		if (showingError) {
			return;
		}
		showingError = true;

		progressTimer.stop();
		progress = 0;

		View.OnClickListener clickListener = v -> {
			// After a decompression failure the button exits the process; otherwise it hides the
			// error with retryInstall as the callback.
			if (decompressFailed) {
				System.exit(0);
			} else {
				progressView.hideError(InstallFragment.this::retryInstall,
						true);
			}
		};

		String description = decompressFailed
				? getString(R.string.welcome_no_space,
				getString(R.string.app_name_title))
				: getString(connectionBlocked
				? R.string.startup_connection_blocked
				: R.string.startup_download_failed);
		int buttonTextId = decompressFailed
				? R.string.ok_button
				: R.string.retry_button;
		String buttonText = getResources().getString(buttonTextId);

		progressView.showMessage(description, null, animate);
		progressView.setupButton(progressView.actionButton, clickListener, null, buttonText, animate);

		sendFailureEvent();
	}

	public final void retryInstall() {
		installState.failureReported = false;
		installState.successLogged = false;
		EventBus.post(new DiagnosticLogEvent(DiagnosticCategory.INSTALL, "Install retry"));

		showingError = false;

		SharedPreferences instPrefs =
				AppServices.getPreferences(PrefCategory.SESSION_RESTORE);
		// Writes install.retry from its stored value (default 0) and 1; onProgressComplete reads
		// it as the retry number and then removes it.
		BuilderUtil.putSumInt(instPrefs.getInt("install.retry", 0), 1, instPrefs.edit(), "install.retry");

		progressView.reset();

		startTimer();

		// Only a failed push is restarted. Its flags are cleared and any pending ping is
		// cancelled, so a stale result cannot mark the network blocked.
		if (pushFailed) {
			pushFailed = false;
			connectionBlocked = false;
			if (pendingRequest != null) {
				pendingRequest.cancel();
				pendingRequest = null;
			}
			PushedContentHandler.startForcePush();
		}
		if (Localize.loadFailed) {
			Localize.init(getContext());
		}
	}

	public class InstallEventSubscriber {

		@Timed
		public void onForcePushFinished(
				PushedContentHandler.ForcePushFinishedEvent event) {
			// On a failed push the timer stops and, unless a ping is already pending, one is
			// enqueued whose failure reaches onRequestFailed.
			if (!event.succeeded) {
				pushFailed = true;
				progressTimer.stop();
				if (pendingRequest == null) {
					pendingRequest = new PingRequest("http://thumbnails3.example/ping");
					pendingRequest.listener = InstallFragment.this;
					((Dispatcher) AppServices.getHttpClient()).enqueue(pendingRequest);
				}
			}
		}

		@Timed
		public void onLocalizeFailed(Localize.FailedEvent event) {
			// A localization failure is reported without switching to the error screen.
			InstallFragment.reportFailure(InstallFragment.this);
		}
	}

	public final void startTimer() {
		// Each start reassigns the duration and callbacks, so resume and retry restart the timer
		// the same way; the timeout only reports NO_TIMEOUT.
		progressTimer.durationMs = 60000;
		progressTimer.onUpdate = this::updateProgress;
		progressTimer.onComplete = this::onProgressComplete;
		progressTimer.setOnTimeout(() -> {
			installState.report(InstallFailedEvent.FailureReason.NO_TIMEOUT);
		});
		progressTimer.start();
	}

	public final void onProgressComplete() {
		// Animate the last bit of progress if needed.
		boolean fastTransition = progress < 1f;
		progress = 1.0f;
		progressView.setProgress(progress);

		int retryNumber = AppServices
				.getPreferences(PrefCategory.SESSION_RESTORE).getInt("install.retry", 0);

		// successLogged limits the success event to one per install attempt, even if completion
		// runs again.
		if (!installState.successLogged) {
			installState.successLogged = true;
			EventBus.post(new InstallSuccessEvent(retryNumber));
			EventBus.post(new DiagnosticLogEvent(DiagnosticCategory.INSTALL,
					BuilderUtil.concatStrInt("Install success:", retryNumber)));
		}
		// The counter is cleared after a success so the next install starts from zero.
		if (retryNumber > 0) {
			AppServices.getPreferences(PrefCategory.SESSION_RESTORE)
					.edit().remove("install.retry").apply();
		}

		// Pass to the next page.
		progressView.complete(
				() -> MainThreadUtils.postDelayed(this::finishActivity, 1000L),
				fastTransition);
	}

	public final void finishActivity() {
		// The activity may be gone when the delayed call runs, hence the null check; a present
		// activity must implement ActivityCallback.
		ActivityBase activity = (ActivityBase) getActivity();
		if (activity != null) {
			((InstallFragment.ActivityCallback) activity).onInstallFinished();
		}
	}
}
