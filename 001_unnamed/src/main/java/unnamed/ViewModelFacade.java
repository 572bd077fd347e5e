/*
 * ViewModel with no state of its own that forwards listener setting and the state LiveData to a
 * wrapped MediaControls; refresh calls that object's release.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

public class ViewModelFacade extends ViewModel {

    public final MediaControls viewModel;

    public ViewModelFacade(MediaControls viewModel) {
        this.viewModel = viewModel;
    }

    public void setListener(ActivityBase listener) {
        viewModel.setListener(listener);
    }

    public void refresh() {
        viewModel.release();
    }

    public LiveData<UpdateState> getStateLiveData() {
        return viewModel.getState();
    }
}
