package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The bottom navigation bar's button flags, kept across configuration changes.
 */
public class NavbarViewModel extends ViewModel {
    public final MutableLiveData<Integer> buttons = new MutableLiveData<>();

    public LiveData<Integer> getButtons() {
        return buttons;
    }
}
