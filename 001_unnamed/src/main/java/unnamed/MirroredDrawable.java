/*
 * Wraps another drawable and draws it flipped horizontally while the state set contains the RTL
 * state attribute. Bounds, visibility, state, alpha and color filter calls are passed on to the
 * wrapped drawable. isStateful always returns true so that state changes arrive. onStateChange
 * recomputes the rtl flag and invalidates only when the flag flips.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.opera.mini.nativc.R;

public class MirroredDrawable extends Drawable
{
    public final Drawable wrapped;
    public boolean rtl;
    public ColorFilter colorFilter;

    public MirroredDrawable(Drawable wrapped)
    {
        this.wrapped = wrapped;
        // Starts with the wrapped drawable's bounds; later bounds changes are pushed back to it
        // through onBoundsChange.
        setBounds(this.wrapped.getBounds());
    }

    public void draw(Canvas canvas)
    {
        // save and restore keep the translate and flip from affecting later drawing on the same
        // canvas.
        canvas.save();
        // Example: with left 10 and right 110, translating by 120 and then scaling x by -1 maps
        // x=10 to 110 and x=110 to 10, so the image flips inside its own bounds.
        Rect bounds = getBounds();

        // if rtl layout just mirror the drawable
        if (rtl) {
            // shift so the flip mirrors within the bounds
            canvas.translate(bounds.left + bounds.right, 0);
            // flip the axis
            canvas.scale(-1f, 1f);
        }

        wrapped.draw(canvas);
        canvas.restore();
    }

    public void setAlpha(int i)
    {
        wrapped.setAlpha(i);
    }

    public int getOpacity()
    {
        return wrapped.getOpacity();
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;
        wrapped.setColorFilter(colorFilter);
    }

    public ColorFilter getColorFilter()
    {
        return colorFilter;
    }

    public int getIntrinsicWidth()
    {
        return wrapped.getIntrinsicWidth();
    }

    public int getIntrinsicHeight()
    {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        wrapped.setBounds(bounds);
    }

    public boolean setVisible(boolean visible, boolean restore)
    {
        boolean ret = false;
        // Uses |= rather than ||, so the wrapped drawable's setVisible still runs when the base
        // call has already returned true.
        ret |= super.setVisible(visible, restore);
        ret |= wrapped.setVisible(visible, restore);
        return ret;
    }

    public boolean setState(int[] stateSet)
    {
        boolean ret = super.setState(stateSet);
        ret |= wrapped.setState(stateSet);
        return ret;
    }

    public boolean isStateful()
    {
        // Always reports stateful, so every state change, including the RTL state, reaches
        // onStateChange.
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet)
    {
        boolean changed = false;
        boolean nowRtl = false;

        for (int state : stateSet) {
            if (state == R.attr.state_rtl) {
                nowRtl = true;
                break;
            }
        }

        changed = rtl != nowRtl;
        rtl = nowRtl;

        if (changed) {
            invalidateSelf();
        }

        return changed | super.onStateChange(stateSet);
    }
}
