package unnamed;

import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.obml.OBMLView;

/**
 * What a text selection menu acts on: the page view and the menu target in it.
 */
public class ContextMenuParams {
    public final OBMLView view;
    public final BrowserContextMenuInfo source;

    public ContextMenuParams(OBMLView view, BrowserContextMenuInfo source) {
        this.view = view;
        this.source = source;
    }

    public OBMLView getObmlView() {
        return view;
    }

    /**
     * Pastes the clipboard text into the field under the menu.
     */
    public void paste() {
        ((OBMLView.OBMLBrowserContextMenuInfo) source).paste();
    }
}
