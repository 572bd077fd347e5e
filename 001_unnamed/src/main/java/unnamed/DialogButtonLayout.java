/*
 * Resolves a layout direction for a host view and notifies listeners and the host when it changes.
 * The mode, read from the layoutDirectionMode attribute, selects the rule. Mode 2 inherits the
 * parent host's direction, or uses the locale when there is no parent. Mode 3 always uses the
 * locale, and any other value is taken as the direction itself. The result stays cached until
 * invalidate clears the cache and resolves again.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class DialogButtonLayout {
    public final List<DirectionListener> listeners = new ArrayList<>();
    public final Context context;
    public final DialogButtonLayoutHost source;
    /**
     * True once resolvedDirection is current; resolve does nothing while it is set.
     */
    public boolean dirty = false;
    public int mode = 2;
    /**
     * 4 is the unresolved starting value; resolveDirection only returns 0 or 1.
     */
    public int resolvedDirection = 4;

    public DialogButtonLayout(Context ctx, DialogButtonLayoutHost host, AttributeSet attrs) {
        this.context = ctx;
        this.source = host;

        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.LayoutDirection);
        // With the default mode 2, setMode changes nothing, so resolution waits for the first
        // getDirection. Any other mode resolves during construction, which already calls the
        // host's getParentHost and onDirectionChanged.
        setMode(a.getInteger(R.styleable.LayoutDirection_layoutDirectionMode, mode));
        a.recycle();
    }

    public static int resolveDirection(Context ctx) {
        if (ctx.getResources().getBoolean(R.bool.language_is_rtl)) {
            return 1;
        } else {
            int sdk = Build.VERSION.SDK_INT;
            return ctx.getResources().getConfiguration().getLayoutDirection() == 1 ? 1 : 0;
        }
    }

    public int getDirection() {
        resolve();
        return resolvedDirection;
    }

    public void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            invalidate();
        }
    }

    /**
     * Called when the host is attached to a window: its parent chain may have changed, so the
     * direction is resolved again.
     */
    public void attach() {
        invalidate();
    }

    public void invalidate() {
        dirty = false;
        resolve();
    }

    public final void resolve() {
        if (dirty) {
            return;
        }

        int prev = resolvedDirection;

        if (mode == 2) {
            DialogButtonLayoutHost parent = source.getParentHost();
            if (parent != null) {
                // Asks the parent's layout, which resolves its own chain first, so directions
                // propagate down from the topmost host.
                resolvedDirection = parent.getDialogButtonLayout().getDirection();
            } else {
                resolvedDirection = resolveDirection(context);
            }
        } else if (mode == 3) {
            resolvedDirection = resolveDirection(context);
        } else {
            resolvedDirection = mode;
        }

        dirty = true;

        if (prev != resolvedDirection) {
            // The flag is true only when the previous value was the unresolved 4. Listeners
            // therefore learn whether this is the first resolution, not which direction was
            // chosen.
            boolean isRtl = prev == 4;

            for (DirectionListener listener : listeners) {
                listener.onDirectionChanged(isRtl);
            }

            source.onDirectionChanged(isRtl);
        }
    }

    public interface DirectionListener {
        void onDirectionChanged(boolean isRtl);
    }

    public interface DialogButtonLayoutHost {
        DialogButtonLayout getDialogButtonLayout();

        void onDirectionChanged(boolean isRtl);

        DialogButtonLayoutHost getParentHost();
    }
}
