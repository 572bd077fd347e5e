package unnamed;

import com.opera.android.browser.obml.OBMLView;

/**
 * A long press on an OBML page that asks for a context menu at a point of the view.
 */
public class ContextMenuRequest {
    public final OBMLView view;
    public final int x;
    public final int y;

    public ContextMenuRequest(OBMLView view, int x, int y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }
}
