package unnamed;

import androidx.lifecycle.LiveData;

/**
 * The main menu's view of the app update, plus whether free music is on, which the menu shows
 * beside it.
 */
public class UpdateViewModel extends ViewModelFacade {
    public UpdateViewModel(MediaControls controls) {
        super(controls);
    }

    public LiveData<Boolean> getStatusLiveData() {
        return AppServices.getMusicManager().freeMusicAvailable;
    }

    /**
     * The free music entry's "new" badge has been seen and is not shown again.
     */
    public void markSeen() {
        AppServices.getBrowserSession().preferences.edit().putBoolean("OMenuNewBadgeConsumed", true).apply();
    }
}
