/*
 * Frame layout that exposes private mode as a drawable state. onVisibilityChanged stores the flag,
 * refreshes the drawable state and passes the flag to child views through AppUtils.
 * onCreateDrawableState then adds the private_mode attribute.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.mini.nativc.R;

public class PrivateModeFrameLayout extends LayoutDirectionFrameLayout implements PrivateModeListener {
    public static final int[] PRIVATE_MODE_STATE = {R.attr.private_mode};
    public boolean privateMode;

    public PrivateModeFrameLayout(Context context) {
        super(context);
    }

    public PrivateModeFrameLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public PrivateModeFrameLayout(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
    }

    @Override // unnamed.PrivateModeListener
    public void onVisibilityChanged(boolean isPrivate) {
        // Acts only on a real change, so repeated calls skip the refresh and the child walk.
        if (this.privateMode != isPrivate) {
            this.privateMode = isPrivate;
            refreshDrawableState();
            AppUtils.applyToChildViews(this, isPrivate);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.privateMode) {
            return super.onCreateDrawableState(extraSpace);
        }
        // Reserves extra slots for the attribute before merging it into the state array.
        int[] drawableState = super.onCreateDrawableState(PRIVATE_MODE_STATE.length + extraSpace);
        mergeDrawableStates(drawableState, PRIVATE_MODE_STATE);
        return drawableState;
    }
}
