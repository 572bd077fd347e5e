/*
 * Decides when to show an update prompt and schedules background update checks through
 * WorkManager. scheduleChecks records whether a valid update package is already on disk and then
 * posts showPromptIfNeeded to the main thread. That method gates on elapsed time, prompt validity
 * and prompt id, then either offers the install or opens the prompt activity. Enabled periodic
 * checks run as a unique chain of one check followed by one spawner.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.opera.android.prompt.InstallDialogEvent;
import com.opera.android.prompt.PromptActivity;
import com.opera.android.prompt.UpdateCheckPeriodicSpawner;
import com.opera.android.prompt.UpdateCheckWorker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpdateCheckManager implements UpdatePromptManager.PromptListener {

    public final Context appContext;

    public final UpdatePromptManager stateStore;

    /**
     * Set by scheduleChecks; when true, the install dialog is chosen over the prompt activity.
     */
    public boolean promptShown;

    public UpdateCheckManager(Context context) {
        // Keeps the application context, so the manager holds no reference to the caller's
        // context.
        appContext = context.getApplicationContext();
        stateStore = new UpdatePromptManager(this);
    }

    /**
     * The prompt check is posted to the main thread rather than run directly; the prompt offers
     * the install when the downloaded package is a valid update.
     */
    public void scheduleChecks() {
        // True only when verifying the stored update info against the local package file gives
        // LOCAL_UPDATE_EXIST.
        promptShown = AppUtils2.verifyUpdatePackage(appContext, stateStore.getUpdateInfo(),
                AppUtils2.getPackageFile(appContext)) == UpdateStatus.LOCAL_UPDATE_EXIST;
        MainThreadUtils.post(this::showPromptIfNeeded);
    }

    public void setPeriodicEnabled(boolean enabled) {
        if (enabled) {
            OneTimeWorkRequest updateCheck =
                    new OneTimeWorkRequest.Builder(UpdateCheckWorker.class)
                            .build();

            OneTimeWorkRequest periodicSpawner =
                    new OneTimeWorkRequest.Builder(UpdateCheckPeriodicSpawner.class).build();
            ExcessiveJobsReporter.reportExcessiveJobs(
                        AppServices.appContext);
            // REPLACE cancels any pending chain under the same unique name, so enabling repeatedly
            // leaves only one chain.
            WorkContinuation chain = WorkManager.getInstance(appContext).beginUniqueWork("UpdateCheckWorker",
                    ExistingWorkPolicy.REPLACE, updateCheck);
            List<OneTimeWorkRequest> list = Collections.singletonList(periodicSpawner);
            // Chain the periodic spawner after the unique update check
            chain.then(list).enqueue();
        } else {
            // Disabling goes through scheduleUpdateCheck(false) rather than cancelling any work
            // here.
            AppUtils2.scheduleUpdateCheck(false);
        }
    }

    /**
     * A prompt needs at least 3 days since the last one, valid prompt info and a stored prompt
     * id matching the one in the config. Example: shown 2 days ago means no prompt.
     */
    public final void showPromptIfNeeded() {
        UpdateConfig config = stateStore.getUpdateInfo();
        int promptMinStartups = config.minStartups;

        long promptLastShownTime = stateStore.getLastShownTime();
        long now = System.currentTimeMillis();
        boolean showIfPromptToShow = now - promptLastShownTime >= TimeUnit.DAYS.toMillis(3);

        if (showIfPromptToShow) {
            UpdatePromptManager.PromptState state = stateStore.getState();
            // Both checks read the current state, so a config whose prompt id differs from the
            // stored one shows nothing.
            showIfPromptToShow = state.info.isValid() && state.params.promptId == config.promptId;
        }
        if (!showIfPromptToShow) {
            return;
        }
        PromptInfo info = stateStore.getState().info;
        // The prompt is recorded as shown before either UI path runs.
        stateStore.markPromptShown();

        if (promptShown) {
            // The install dialog is pointed at the path of the local package file.
            EventBus.post(new InstallDialogEvent(
                    info.positiveButton, info.title, info.description, AppUtils2.getPackageFile(appContext).getPath(), null
            ));
        } else {
            PromptActivity.start(AppServices.appContext);
        }
    }

    public void enableUpdateChecks() {
        AppUtils2.scheduleUpdateCheck(true);
    }

    public void cancelPeriodicChecks() {
        WorkManager.getInstance(appContext).cancelUniqueWork(
                "UpdateCheckJob_Periodic");
    }
}
