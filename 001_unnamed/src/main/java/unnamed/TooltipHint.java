package unnamed;

import android.app.Activity;

import com.opera.android.hints.HintManager;
import com.opera.mini.nativc.R;

/**
 * A tooltip popup for one hint type; the caller sets its message and anchor.
 */
public class TooltipHint extends HintPopupController {
    public final HintManager.HintType type;

    public TooltipHint(Activity activity, HintManager.HintType type) {
        super(activity, R.layout.hint_tooltip, false);
        this.type = type;
    }

    @Override
    public HintManager.HintType getType() {
        return type;
    }
}
