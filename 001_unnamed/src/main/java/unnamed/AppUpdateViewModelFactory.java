package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class AppUpdateViewModelFactory implements ViewModelProvider.Factory {

    public final MediaControls repository;

    public AppUpdateViewModelFactory(MediaControls repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Only AppUpdateViewModel is supported. The unchecked cast below holds because the class was
        // checked equal.
        if (!modelClass.equals(AppUpdateViewModel.class)) {
            throw new IllegalArgumentException();
        }
        return (T) new AppUpdateViewModel(this.repository);
    }

}
