package unnamed;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes the text of an action bar's text actions so that their letters stand as tall as the
 * title's (ascent to descent, without the font's extra room).
 */
public class ActionTextSizer implements AppViewUtils.TypedViewCallback<TextView> {
    public final ActionButtonHolder holder;
    public final int textHeight;

    public ActionTextSizer(ActionButtonHolder holder, int textHeight) {
        this.holder = holder;
        this.textHeight = textHeight;
    }

    @Override
    public void accept(TextView view) {
        Paint.FontMetrics metrics = view.getPaint().getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        if (height <= 0 || textHeight <= 0) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * textHeight / height);
    }
}
