package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

/** A dialog whose negative button is hidden. */
public class HideNegativeButtonDialog extends BaseDialog {
    public HideNegativeButtonDialog(DialogManager.DialogListener listener, String title, String content) {
        super(listener, title, content, null);
    }

    @Override
    public void bindView(AlertDialogBuilder viewBinder) {
        super.bindView(viewBinder);
        viewBinder.findViewById(R.id.opera_dialog_button_negative).setVisibility(View.GONE);
    }
}
