/*
 * Tracks an in-app update through one UpdateState held in updateState and exposed as LiveData,
 * using the Play Core AppUpdateManager. start() runs a background availability check. setListener
 * is the user-triggered path: it reuses the AppUpdateInfo cached in pendingAppUpdateInfo or
 * queries again, then startImmediateUpdate launches the update flow. InstallStateListener moves
 * the state through download and install, and release() completes the install once the state is
 * READY_FOR_INSTALL. The start_update_immediately preference, which is set when the major version
 * rises and cleared by stop(), is what isReady() reports.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.opera.android.update.InAppUpdateDialogEvent;
import com.opera.android.update.UpdateRequestedEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class InAppUpdateManager implements MediaControls {

    /**
     * One hour in milliseconds. After reaching UPDATE_NOT_AVAILABLE, start() waits this long
     * before checking again.
     */
    public final static long UPDATE_CHECK_INTERVAL = TimeUnit.HOURS.toMillis(1L);

    public final SharedPreferences prefs;
    /**
     * Its lastChangedMillis is compared with SystemClock.elapsedRealtime, so it must be recorded
     * on that same clock.
     */
    public final StateLiveData<UpdateState> updateState;
    /**
     * The last AppUpdateInfo worth acting on. setListener uses it once, and start() clears it
     * before each new check.
     */
    public AppUpdateInfo pendingAppUpdateInfo;
    /**
     * Created on first use by getAppUpdateManager, which also registers the install listener.
     */
    public AppUpdateManager appUpdateManager;

    public InAppUpdateManager(SharedPreferences prefs) {
        this.updateState = new StateLiveData<>();
        this.prefs = prefs;

        updateState.set(UpdateState.UNKNOWN);
    }

    @Override // unnamed.MediaControls
    public LiveData<UpdateState> getState() {
        return updateState;
    }

    /**
     * Acts only on 20001, the request code that startImmediateUpdate passes. An action of -1 posts
     * ACCEPTED; any other value posts REJECTED.
     */
    @Override // unnamed.MediaControls
    public void setPosition(int unit, int action) {
        if (unit == 20001) {

            EventBus.post(new InAppUpdateDialogEvent(action == -1 ? ((InAppUpdateDialogEvent.Action) null).ACCEPTED : ((InAppUpdateDialogEvent.Action) null).REJECTED));
        }
    }

    /**
     * Ignored unless the state is UPDATE_AVAILABLE or TEMPORARY_FAILURE. With cached info it
     * starts the flow at once, without checking the activity; with no cached info it runs a fresh
     * check first.
     */
    @Override // unnamed.MediaControls
    public void setListener(ActivityBase callback) {
        if (!(this.updateState.get() == UpdateState.UPDATE_AVAILABLE || this.updateState.get() == UpdateState.TEMPORARY_FAILURE)) {
            return;
        }
        EventBus.post(new UpdateRequestedEvent(((UpdateRequestedEvent.Source) null).GOOGLE_PLAY_CORE_LIBRARY));
        if (this.pendingAppUpdateInfo == null) {
            this.updateState.set(UpdateState.EXPLICIT_CHECK_IN_PROGRESS);
            // The weak reference lets the query finish without keeping the activity alive.
            WeakReference<ActivityBase> reference = new WeakReference<>(callback);
            long startTime = SystemClock.elapsedRealtime();
            getAppUpdateManager().getAppUpdateInfo().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    AppUpdateInfo info = task.getResult();
                    // An available update with the flexible type allowed is the only result that
                    // leads to an update; anything else ends in TEMPORARY_FAILURE.
                    if (info != null && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        Runnable action = () -> {
                            this.updateState.set(UpdateState.UPDATE_AVAILABLE);
                            // If the activity is gone or not resumed, the info is kept for a later
                            // call instead of launching the flow.
                            ActivityBase activity = reference.get();
                            if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                // An already cached result is not replaced.
                                if (this.pendingAppUpdateInfo == null) {
                                    this.pendingAppUpdateInfo = info;
                                }
                            } else {
                                startImmediateUpdate(activity, info);
                            }
                        };
                        // Keep the explicit check visible for at least 500 ms.
                        long delay = SystemClock.elapsedRealtime() - startTime;
                        // Example: a result that arrives after 120 ms is delayed by 380 ms; one
                        // that arrives after 700 ms runs at once.
                        if (delay < 500) {
                            MainThreadUtils.postDelayed(action, 500 - delay);
                        } else {
                            action.run();
                        }
                        return;
                    }
                }
                // Both failed queries and results without an allowed flexible update end here.
                this.updateState.set(UpdateState.TEMPORARY_FAILURE);
            });
            return;
        }
        AppUpdateInfo updateInfo = this.pendingAppUpdateInfo;
        // Cleared before launching so the same info is not used twice.
        this.pendingAppUpdateInfo = null;
        startImmediateUpdate(callback, updateInfo);
    }

    /**
     * Passes the flag straight to DeviceUtils.openMenuUpdateMarket. Nothing here reads or changes
     * the update state.
     */
    @Override // unnamed.MediaControls
    public void setVisible(boolean touchEvents) {

        DeviceUtils.openMenuUpdateMarket(touchEvents);

    }

    /**
     * Skipped while a check, download or install is under way, and while an update is available or
     * ready. Also skipped for an hour after UPDATE_NOT_AVAILABLE: at 40 minutes nothing happens,
     * while at 61 minutes a new check runs.
     */
    @Override // unnamed.MediaControls
    public void start() {
        UpdateState state = this.updateState.get();
        if (state != UpdateState.EXPLICIT_CHECK_IN_PROGRESS && state != UpdateState.CHECK_IN_PROGRESS && state != UpdateState.UPDATE_AVAILABLE && state != UpdateState.DOWNLOADING && state != UpdateState.INSTALLING && state != UpdateState.READY_FOR_INSTALL && (this.updateState.get() != UpdateState.UPDATE_NOT_AVAILABLE || SystemClock.elapsedRealtime() - this.updateState.lastChangedMillis >= UPDATE_CHECK_INTERVAL)) {
            this.pendingAppUpdateInfo = null;
            this.updateState.set(UpdateState.CHECK_IN_PROGRESS);
            getAppUpdateManager().getAppUpdateInfo().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    AppUpdateInfo curUpdateInfo = task.getResult();
                    // A null result counts as no update.
                    if (curUpdateInfo == null) {
                        this.updateState.set(UpdateState.UPDATE_NOT_AVAILABLE);
                    } else if (curUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        // A finished download is checked before availability, so it takes
                        // precedence even when no newer version is offered.
                        this.pendingAppUpdateInfo = curUpdateInfo;
                        this.updateState.set(UpdateState.READY_FOR_INSTALL);
                    } else if (curUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE || !curUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Reached when no update is available or the flexible type is not allowed.
                        this.updateState.set(UpdateState.UPDATE_NOT_AVAILABLE);
                    } else {
                        this.pendingAppUpdateInfo = curUpdateInfo;
                        // Integer division: a version code of 620000000 gives 62. If the stored
                        // value was 61, the flag becomes true; an equal value sets it false. The
                        // first check compares against 0.
                        int majorVersion = this.pendingAppUpdateInfo.availableVersionCode() / 10000000;
                        int lastKnownMajor = this.prefs.getInt("last_known_major", 0);
                        this.prefs.edit().putInt("last_known_major", majorVersion).putBoolean("start_update_immediately", majorVersion > lastKnownMajor).apply();
                        this.updateState.set(UpdateState.UPDATE_AVAILABLE);
                    }
                } else {
                    // Unlike the explicit path, a failed background query reports
                    // UPDATE_NOT_AVAILABLE, which starts the one-hour wait.
                    this.updateState.set(UpdateState.UPDATE_NOT_AVAILABLE);
                }
            });
        }
    }

    /**
     * Clears the flag that isReady reports.
     */
    @Override // unnamed.MediaControls
    public void stop() {
        this.prefs.edit().putBoolean("start_update_immediately", false).apply();
    }

    /**
     * Does nothing unless a downloaded update is waiting.
     */
    @Override // unnamed.MediaControls
    public void release() {
        if (this.updateState.get() == UpdateState.READY_FOR_INSTALL) {
            getAppUpdateManager().completeUpdate();
        }
    }

    /**
     * True only in UPDATE_AVAILABLE, not while downloading or when ready to install.
     */
    @Override // unnamed.MediaControls
    public boolean isPlaying() {
        return this.updateState.get() == UpdateState.UPDATE_AVAILABLE;
    }

    @Override // unnamed.MediaControls
    public boolean isReady() {
        return this.prefs.getBoolean("start_update_immediately", false);
    }

    /**
     * Requests the flexible update type with request code 20001, which setPosition later matches.
     * SHOWN is posted only when the call returns true.
     */
    public final void startImmediateUpdate(Activity callback, AppUpdateInfo appUpdateInfo) {
        try {
            if (getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, callback, 20001)) {
                EventBus.post(new InAppUpdateDialogEvent(((InAppUpdateDialogEvent.Action) null).SHOWN));
            }
        } catch (IntentSender.SendIntentException e) {
            // Resetting the state to UNKNOWN lets the next start() check again.
            ErrorConverter.report(e);
            this.updateState.set(UpdateState.UNKNOWN);
        }
    }

    public final AppUpdateManager getAppUpdateManager() {
        if (appUpdateManager == null) {
            // AppServices.appContext must be set before the first call.
            Context context = AppServices.appContext;

            appUpdateManager = AppUpdateManagerFactory.create(context);
            // Registered once, when the manager is created.
            InAppUpdateManager.InstallStateListener listener = new InstallStateListener();
            appUpdateManager.registerListener(listener);
        }
        return appUpdateManager;
    }

    public class InstallStateListener implements InstallStateUpdatedListener {
        @Override
        public void onStateUpdate(InstallState state) {
            // FAILED, CANCELED and REQUIRES_UI_INTENT fall back to UPDATE_AVAILABLE so that
            // setListener can retry. DOWNLOADED enables release(). Statuses not listed map to
            // UNKNOWN.
            switch (state.installStatus()) {
                case InstallStatus.PENDING:
                case InstallStatus.DOWNLOADING:
                    InAppUpdateManager.this.updateState.set(UpdateState.DOWNLOADING);
                    return;
                case InstallStatus.INSTALLING:
                    InAppUpdateManager.this.updateState.set(UpdateState.INSTALLING);
                    return;
                case InstallStatus.INSTALLED:
                    InAppUpdateManager.this.updateState.set(UpdateState.INSTALLED);
                    return;
                case InstallStatus.FAILED:
                case InstallStatus.CANCELED:
                case InstallStatus.REQUIRES_UI_INTENT:
                    InAppUpdateManager.this.updateState.set(UpdateState.UPDATE_AVAILABLE);
                    return;
                case InstallStatus.DOWNLOADED:
                    InAppUpdateManager.this.updateState.set(UpdateState.READY_FOR_INSTALL);
                    return;
                default:
                    InAppUpdateManager.this.updateState.set(UpdateState.UNKNOWN);
                    return;
            }
        }
    }
}
