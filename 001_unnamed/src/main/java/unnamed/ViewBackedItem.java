package unnamed;

import android.view.View;

/**
 * An ad item that brings its own view and is told when that view is shown and hidden.
 */
public interface ViewBackedItem {
    View getView();

    void onHide();

    void onShow();
}
