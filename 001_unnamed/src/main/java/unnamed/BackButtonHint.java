package unnamed;

import android.app.Activity;

import com.opera.android.browser.ShowBackHintEvent;
import com.opera.android.hints.Hint;
import com.opera.android.hints.HintManager;
import com.opera.mini.nativc.R;

/**
 * Points at the back button with the text a tab asks for.
 */
public class BackButtonHint extends HintPopupController {

    public BackButtonHint(Activity activity) {
        super(activity, R.layout.hint_tooltip, false);
    }

    @Override
    public HintManager.HintType getType() {
        return HintManager.HintType.BACK_BUTTON;
    }

    /**
     * Turns a tab's request for a back hint into a hint that is ready to show.
     */
    public static class Trigger {
        @Subscribe
        public void onShowBackHint(ShowBackHintEvent event) {
            Hint hint = AppServices.getHintManager().showHint(HintManager.HintType.BACK_BUTTON);
            if (hint instanceof BackButtonHint) {
                ((BackButtonHint) hint).setMessage(event.hint);
                EventBus.post(new HintManager.ReadyForHintEvent(HintManager.HintType.BACK_BUTTON));
            }
        }
    }
}
