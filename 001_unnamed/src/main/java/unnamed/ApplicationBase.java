/*
 * A ViewModel whose constructor accepts an Application and keeps nothing from it.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.ViewModel;

public class ApplicationBase extends ViewModel {

    public ApplicationBase(Application application) {
    }

}
