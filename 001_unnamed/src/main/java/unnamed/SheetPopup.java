package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A popup sheet that slides up from the bottom edge and back down when it is dismissed.
 */
public class SheetPopup extends SlideInPopup {
    public SheetPopup(Context context) {
        super(context);
    }

    public SheetPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void animateShow(Runnable runnable) {
        setTranslationY(getHeight());
        animate().translationY(0).withEndAction(runnable).start();
    }

    @Override
    public void animateHide(Runnable runnable) {
        animate().translationY(getHeight()).withEndAction(runnable).start();
    }

    public void dismiss() {
        hideSheet();
    }
}
