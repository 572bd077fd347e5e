/*
 * Gives every ObservableEditText.Listener callback here an empty body, so an instance ignores
 * copy, paste, selection, focus and back-press events and a subclass can override just the ones it
 * needs.
 */
package unnamed;

import com.opera.android.custom_views.ObservableEditText;

public class NoOpEditTextListener implements ObservableEditText.Listener {
    public NoOpEditTextListener() {
    }

    @Override
    public void onCopy(ObservableEditText observableEditText) {
    }

    @Override
    public void onPaste(ObservableEditText observableEditText) {
    }

    @Override
    public void onPrePaste(ObservableEditText observableEditText) {
    }

    @Override
    public void onSelectionChanged2(ObservableEditText observableEditText) {
    }

    @Override
    public void onFocusChanged2(ObservableEditText observableEditText, boolean hasFocus) {
    }

    @Override
    public void onBackPressed(ObservableEditText observableEditText) {
    }
}
