/*
 * Turns the update state LiveData inherited from the facade into two one-shot events: one for an
 * update ready to install, and one for an update becoming available. The available event also
 * needs viewModel.isReady() and an unset promptSuppressed, and it stops viewModel before emitting.
 * Activity results and install completion go straight to viewModel.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class AppUpdateViewModel extends ViewModelFacade {
    public SingleLiveEvent<Void> installReadyEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> updateAvailableEvent = new SingleLiveEvent<>();
    public boolean promptSuppressed = false;

    public AppUpdateViewModel(MediaControls navigationHandler) {
        super(navigationHandler);

        // Fires on every READY_FOR_INSTALL value, whatever promptSuppressed holds, so suppressing
        // the prompt never hides install readiness.
        installReadyEvent.addSource(getStateLiveData(), state -> {
            if (state == UpdateState.READY_FOR_INSTALL) {
                installReadyEvent.emit(null);
            }
        });

        updateAvailableEvent.addSource(getStateLiveData(), (UpdateState state) -> {
            if (state == UpdateState.UPDATE_AVAILABLE
                    && viewModel.isReady()
                    && !promptSuppressed) {
                // stop runs only when all three checks pass, and always before the event goes out.
                viewModel.stop();
                updateAvailableEvent.emit(null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode) {
        viewModel.setPosition(requestCode, resultCode);
    }

    public void completeInstall() {
        viewModel.start();
    }

    public LiveData<Void> getUpdateAvailable() {
        return updateAvailableEvent;
    }

    public LiveData<Void> getInstallReady() {
        return installReadyEvent;
    }

    public void suppressPrompt() {
        promptSuppressed = true;
    }
}
