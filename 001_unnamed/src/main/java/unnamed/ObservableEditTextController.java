/*
 * Drives an inline text box edit by listening to the ObservableEditText for focus loss, back
 * presses and editor actions, each of which ends editing by reporting the text to the active
 * OBMLView. While editing, the edit text's tag holds the original text, so a non-null tag marks an
 * edit in progress; pendingTag, activeView and submitOnEnter must be set by the code that starts
 * editing. After reporting, the box is hidden and the keyboard closed 50 ms later.
 */
package unnamed;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.opera.android.browser.obml.OBMLView;
import com.opera.android.custom_views.ObservableEditText;

public class ObservableEditTextController implements ObservableEditText.Listener, TextView.OnEditorActionListener {
    public final ObservableEditText editText;
    public final Listener listener;
    public boolean submitOnEnter;
    public String pendingTag;
    public OBMLView activeView;
    public ViewGroup.MarginLayoutParams marginParams;

    /**
     * Runs after the report: tells the listener, which must be an ObmlTabController, whether the
     * box still had focus, then hides the box and the soft keyboard.
     */
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            ((ObmlTabController) listener).focusIf(editText.hasFocus());
            editText.setVisibility(View.GONE);
            AppViewUtils.hideSoftInput(editText);
        }
    };

    public ObservableEditTextController(ObservableEditText editText, Listener listener) {
        this.editText = editText;
        this.listener = listener;
        editText.setListener(this);
        editText.setOnEditorActionListener(this);
    }

    @Override
    public void onCopy(ObservableEditText editText) {
    }

    @Override
    public void onFocusChanged2(ObservableEditText editText, boolean hasFocus) {
        if (!hasFocus) {
            finishEditing(CommitReason.COMMIT);
        }
    }

    /**
     * Example: CANCEL sends the original text from the tag; COMMIT sends the current text without
     * submitting; SUBMIT sends the current text and submits only if submitOnEnter is set. Clearing
     * the tag makes repeat calls do nothing until a new edit starts.
     */
    public void finishEditing(CommitReason reason) {
        if (editText.getTag() != null) {
            activeView.textBoxChanged(pendingTag,
                    reason != CommitReason.CANCEL ?
                            editText.getText().toString() :
                            (String) editText.getTag(),
                    submitOnEnter && reason == CommitReason.SUBMIT);
            editText.setTag(null);
            editText.postDelayed(clearRunnable, 50);
            activeView = null;
        }
    }

    /**
     * activeView is cleared by finishEditing, so this turns false once an edit ends.
     */
    public boolean isEditing() {
        return activeView != null;
    }

    @Override
    public void onBackPressed(ObservableEditText editText) {
        finishEditing(CommitReason.COMMIT);
    }

    @Override
    public void onSelectionChanged2(ObservableEditText editText) {

    }

    @Override
    public void onPaste(ObservableEditText editText) {
    }

    @Override
    public void onPrePaste(ObservableEditText editText) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // GO, SEARCH, SEND and DONE submit; NEXT commits without submitting; for any other action
        // an Enter key press in a single-line field submits, and everything else returns false so
        // the action is left unhandled.
        if (actionId != EditorInfo.IME_ACTION_GO
                && actionId != EditorInfo.IME_ACTION_SEARCH
                && actionId != EditorInfo.IME_ACTION_SEND) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                finishEditing(CommitReason.COMMIT);
                return true;
            }
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                if ((textView.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
                        && DeviceUtils.isEnterKeyDown(event)) {
                    finishEditing(CommitReason.SUBMIT);
                    return true;
                }
                return false;
            }
        }
        finishEditing(CommitReason.SUBMIT);
        return true;
    }

    public enum CommitReason {
        CANCEL,
        COMMIT,
        SUBMIT
    }

    public interface Listener {
    }
}
