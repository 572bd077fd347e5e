package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Spans for clickable text.
 */
public final class TextSpans {

    private TextSpans() {
    }

    /**
     * A link in the given text colour, without an underline, drawn on the highlight colour while
     * it is pressed.
     */
    public abstract static class PressableSpan extends ClickableSpan {
        public final int textColor;
        public final int highlightColor;
        public boolean pressed;

        public PressableSpan(int textColor, int highlightColor) {
            this.textColor = textColor;
            this.highlightColor = highlightColor;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(textColor);
            paint.setUnderlineText(false);
            paint.bgColor = pressed ? highlightColor : 0;
        }
    }
}
