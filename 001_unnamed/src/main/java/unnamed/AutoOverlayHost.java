package unnamed;

import androidx.lifecycle.ViewModelProvider;

/**
 * The host of an overlay that builds its own view model and closes itself.
 */
public interface AutoOverlayHost {
    ViewModelProvider.Factory getViewModelFactory();

    void closeOverlay();
}
