package unnamed;

import android.app.Dialog;

/**
 * Keeps the dialog a page has open, null when it has none.
 */
public class DialogHost {
    public Dialog dialog;
}
