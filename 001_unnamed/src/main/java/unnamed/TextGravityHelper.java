package unnamed;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView gravity {auto, ltr, rtl} support.
 */
public class TextGravityHelper<V extends TextView & TextGravityHelper.GravityTarget<? extends V>> {

    /**
     * Text direction change listener.
     */
    public interface DirectionListener {
        /**
         * Text direction is changed.
         *
         * @param rtl true if text layout is RTL.
         */
        void onRtlChanged(boolean rtl);
    }

    /**
     * View-specific methods needed by the helper.
     *
     * @param <W> target concrete class.
     */
    public interface GravityTarget<W extends TextView & GravityTarget<? extends W>> {

        void setTextGravity(int gravity);

        boolean getMode();
    }

    public final V textView;
    /**
     * Cached at construction and only updated by refreshDirection.
     */
    public boolean isRtl;
    // Mode 1 keeps the view's own gravity.
    public int mode = 1;
    public final List<DirectionListener> listeners = new ArrayList<>();

    public TextGravityHelper(V textView) {
        this.textView = textView;
        this.isRtl = detectRtl();
    }

    /**
     * Only the horizontal bits are replaced and vertical bits are kept. Example:
     * CENTER_VERTICAL|START in mode 5 with getMode() true gives CENTER_VERTICAL|RIGHT.
     */
    public int adjustGravity(int gravity) {
        if (mode == 1) {
            return gravity;
        }
        boolean viewMode = textView.getMode();
        int newGravityMask = resolveGravity(mode, viewMode);
        return (gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | newGravityMask;
    }

    // Modes 2 and 3 depend on the detected text direction; 5 and 6 only on the view mode.
    public final int resolveGravity(int mode, boolean viewMode) {
        switch (mode) {
            case 2:
                // Example: getMode() false and isRtl false picks mode 5, which gives LEFT.
                return resolveGravity(viewMode == isRtl ? 5 : 6, viewMode);
            case 3:
                return resolveGravity(viewMode != isRtl ? 5 : 6, viewMode);
            case 5:
                return viewMode ? Gravity.RIGHT : Gravity.LEFT;
            case 6:
                return !viewMode ? Gravity.RIGHT : Gravity.LEFT;
        }
        // Unknown modes yield 0, which clears the horizontal bits in adjustGravity.
        return 0;
    }

    public final void applyGravity() {
        if (mode == 1) return;
        textView.setTextGravity(adjustGravity(textView.getGravity()));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void refreshDirection() {
        boolean prevRtl = this.isRtl;
        this.isRtl = detectRtl();
        // Listeners and reapplication run only when the detected direction actually flips.
        if (prevRtl == isRtl) return;
        if (mode == 2 || mode == 3) {
            applyGravity();
        }
        for (DirectionListener listener : listeners) {
            listener.onRtlChanged(isRtl);
        }
    }

    public final boolean detectRtl() {
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            return false; // Password text is never treated as RTL
        }
        String text = textView.getText().toString();
        Context context = textView.getContext();
        int direction = DeviceUtils.textDirection(text);
        // Direction 2 from the text defers to the context locale; only a result of 1 counts as
        // RTL.
        if (direction == 2) {
            direction = DialogButtonLayout.resolveDirection(context);
        }
        return direction == 1;
    }
}
