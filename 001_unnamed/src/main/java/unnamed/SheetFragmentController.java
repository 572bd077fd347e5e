package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Shows one sheet at a time as a fragment of the host, under the tag "sheet-fragment"; the popup
 * of the sheet calls back here when it is gone so the listener can show what is queued next.
 */
public class SheetFragmentController implements SlideInPopup.Callback {
    public static final String TAG = "sheet-fragment";

    public interface Listener {
    }

    /** Adds and removes the sheet's fragment. */
    public interface Host {
        void add(Fragment fragment, String tag);

        void remove(String tag);
    }

    public final Host stack;
    public final Listener listener;
    /** The sheet being shown, null when none is. */
    public SlideInPopup.SheetHolder sheet;
    /** The popup of the shown sheet, once its fragment has attached it. */
    public SlideInPopup activePopup;

    public SheetFragmentController(Host stack, Listener listener) {
        this.stack = stack;
        this.listener = listener;
    }
}
