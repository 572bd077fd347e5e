/*
 * JsDialogPrompt variant that runs the parent's dialog setup and then removes the negative button.
 */
package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

/** A dialog whose negative button is hidden. */
public class HideNegativeButtonDialog extends JsDialogPrompt {
    public HideNegativeButtonDialog(BrowserView.DialogCallback listener, String title, String content) {
        super(listener, title, content, null);
    }

    @Override
    public void configureDialog(AlertDialogBuilder viewBinder) {
        super.configureDialog(viewBinder);
        // GONE frees the button's space as well as hiding it. Running after super means it
        // overrides any visibility the parent set.
        viewBinder.findViewById(R.id.opera_dialog_button_negative).setVisibility(View.GONE);
    }
}
