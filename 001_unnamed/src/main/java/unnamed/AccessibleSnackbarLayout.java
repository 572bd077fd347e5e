/*
 * A FrameLayout for snackbar content that follows the system's touch exploration setting: while it
 * is on, the view is focusable instead of clickable, and while it is off, clickable instead of
 * focusable. The constructor applies the optional elevation attribute, registers a listener with
 * the accessibility manager and sets the current state. The listener reapplies the state on each
 * change until onDetachedFromWindow removes it.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.R;

public class AccessibleSnackbarLayout extends FrameLayout {
    public final AccessibilityManager accessibilityManager;
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener touchExplorationListener;

    public AccessibleSnackbarLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public AccessibleSnackbarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reads only the elevation attribute; without it, the view's default elevation is kept.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.SnackbarLayout);
        if (attributes.hasValue(R.styleable.SnackbarLayout_elevation)) {
            ViewCompat.setElevation(this, (float) attributes.getDimensionPixelSize(R.styleable.SnackbarLayout_elevation, 0));
        }
        // The TypedArray must be recycled after use and not touched afterwards.
        attributes.recycle();
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        this.touchExplorationListener = new AccessibilityManagerCompat.TouchExplorationStateChangeListener() {
            @Override
            public void onTouchExplorationStateChanged(boolean enabled) {
                applyTouchExplorationState(AccessibleSnackbarLayout.this, enabled);
            }
        };
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        AccessibilityManagerCompat.TouchExplorationStateChangeListener touchExplorationListener = this.touchExplorationListener;
        // The compat listener API is used only from KITKAT on; on older releases the state is set
        // once below and never updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && touchExplorationListener != null) {
            AccessibilityManagerCompat.addTouchExplorationStateChangeListener(accessibilityManager, touchExplorationListener);
        }
        // Applies the current setting right away, since the listener reports only later changes.
        boolean touchExplorationEnabled = this.accessibilityManager.isTouchExplorationEnabled();
        setClickable(!touchExplorationEnabled);
        setFocusable(touchExplorationEnabled);
    }

    /**
     * Static so the listener can call it with the layout; clickable and focusable are always set
     * to opposite values.
     */
    public static void applyTouchExplorationState(AccessibleSnackbarLayout accessibleSnackbarLayout, boolean enabled) {
        accessibleSnackbarLayout.setClickable(!enabled);
        accessibleSnackbarLayout.setFocusable(enabled);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for window insets to be dispatched again once the view is attached.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        AccessibilityManagerCompat.TouchExplorationStateChangeListener touchExplorationListener = this.touchExplorationListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && touchExplorationListener != null) {
            AccessibilityManagerCompat.removeTouchExplorationStateChangeListener(accessibilityManager, touchExplorationListener);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
