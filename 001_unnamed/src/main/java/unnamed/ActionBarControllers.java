package unnamed;

import com.opera.mini.nativc.R;

/**
 * Action bars shared by pages that keep none of their own.
 */
public final class ActionBarControllers {
    /**
     * A plain bar with no title and no click owner, bound to the layout's actionbar view.
     */
    public static final ActionBarController DEFAULT =
            new ActionBarController(0, null, false, R.id.actionbar);

    private ActionBarControllers() {
    }
}
