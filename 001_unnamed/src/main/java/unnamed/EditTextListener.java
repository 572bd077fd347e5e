package unnamed;

import com.opera.android.custom_views.ObservableEditText;

/**
 * An ObservableEditText listener that hears only of focus changes and of the keyboard being
 * dismissed with back.
 */
public abstract class EditTextListener implements ObservableEditText.Listener {
    public abstract void onFocusChanged(ObservableEditText editText, boolean hasFocus);

    public abstract void onKeyboardDismissed(ObservableEditText editText);

    @Override
    public void onFocusChanged2(ObservableEditText v, boolean hasFocus) {
        onFocusChanged(v, hasFocus);
    }

    @Override
    public void onBackPressed(ObservableEditText edit) {
        onKeyboardDismissed(edit);
    }

    @Override
    public void onSelectionChanged2(ObservableEditText edit) {
    }

    @Override
    public void onPrePaste(ObservableEditText edit) {
    }

    @Override
    public void onPaste(ObservableEditText edit) {
    }

    @Override
    public void onCopy(ObservableEditText edit) {
    }
}
