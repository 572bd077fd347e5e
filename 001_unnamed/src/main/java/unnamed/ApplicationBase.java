package unnamed;

import android.app.Application;

public class ApplicationBase extends ViewModelBase {

    /**
     * The application argument is not used.
     */
    public ApplicationBase(Application application) {
    }

}
