package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.opera.android.rateus.HintService;

/**
 * Touch listener that gets added to a Hint to handle touch events.
 */
public class HintTouchListener implements View.OnTouchListener {

    public final HintService hintService;

    public HintTouchListener(HintService hintService) {
        this.hintService = hintService;
    }

    /**
     * Any touch, including a move or an up event, dismisses the hint.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When touched, dismiss the Hint.
        HintService.dismiss(hintService);
        // True means the event is consumed and does not go to any other views.
        return true;
    }
}
