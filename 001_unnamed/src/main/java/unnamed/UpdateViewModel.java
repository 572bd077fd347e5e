package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The main menu's view of the app update, plus whether free music is on, which the menu shows
 * beside it.
 */
public class UpdateViewModel extends ViewModelFacade {
    public final MutableLiveData<Boolean> freeMusicEnabled = new MutableLiveData<>();

    public UpdateViewModel(MediaControls controls) {
        super(controls);
    }

    public LiveData<Boolean> getStatusLiveData() {
        return freeMusicEnabled;
    }

    /**
     * The free music entry's "new" badge has been seen and is not shown again.
     */
    public void markSeen() {
        AppServices.getBrowserSession().preferences.edit().putBoolean("OMenuNewBadgeConsumed", true).apply();
    }
}
