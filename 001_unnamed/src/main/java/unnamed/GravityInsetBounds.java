/*
 * Supplies a popup anchor: the view's screen rectangle, inset by pad on every side and then
 * collapsed to its top or bottom edge when the gravity in bot asks for it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

public class GravityInsetBounds implements PopupBase.BoundsProvider {
    public final int bot;
    public final View top;
    public final int pad;

    public GravityInsetBounds(View top, int padding, int gravity) {
        this.bot = gravity;
        this.top = top;
        this.pad = padding;
    }

    public static boolean hasFlag(int input, int flag) {
        return (input & flag) == flag;
    }

    @Override
    public Rect getAnchorRect() {
        Rect bounds = PopupBase.getScreenRect(top);
        int left = bounds.left + pad;
        int top = bounds.top + pad;
        int right = bounds.right - pad;
        int down = bounds.bottom - pad;
        // For example, screen rect (0,100,200,300) with pad 10 and TOP gives (10,110,190,110).
        // FILL_VERTICAL holds both the TOP and BOTTOM bits, so TOP wins.
        if (hasFlag(bot, Gravity.TOP)) {
            bounds.set(left, top, right, top);
        } else if (hasFlag(bot, Gravity.BOTTOM)) {
            bounds.set(left, down, right, down);
        } else {
            bounds.set(left, top, right, down);
        }
        return bounds;
    }
}
