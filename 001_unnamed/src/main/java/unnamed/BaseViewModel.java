package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * A view model that drops its pending work when it is cleared.
 */
public abstract class BaseViewModel extends ViewModel {

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelPending();
    }

    public void cancelPending() {
    }
}
