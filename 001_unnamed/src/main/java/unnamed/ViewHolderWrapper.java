/*
 * Passes its arguments to a new ViewPresenterHelper, which it hands to the ViewPresenter
 * superclass.
 */
package unnamed;

import android.view.View;

public class ViewHolderWrapper extends ViewPresenter {

    public ViewHolderWrapper(View parent, NativeAdBinder binder, ViewConfig newsResourceSet, int type) {
        super(parent, new ViewPresenterHelper(parent, binder, newsResourceSet, type));
    }

}
