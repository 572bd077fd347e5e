/*
 * Applies background, elevation and shadow padding for a floating action button, reaching the
 * button through the outer instance of the FloatingActionButton.b delegate. When that button's j
 * field is true, the background is wrapped in an inset that leaves room for the shadow, and
 * getPadding computes that room. Otherwise the plain background is used and the padding is zero.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LollipopFabImpl extends FabImplBase {
    public InsetDrawable insetShadowDrawable;

    public LollipopFabImpl(VisibilityImageButton view, ShadowDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void updateBackground(Rect insetsWithShadowPadding) {
        if (((FloatingActionButton.b) delegate).this$0.j) {
            // The insets come from the rect passed in, which holds the shadow padding.
            insetShadowDrawable = new InsetDrawable(contentBackground,
                    insetsWithShadowPadding.left,
                    insetsWithShadowPadding.top,
                    insetsWithShadowPadding.right,
                    insetsWithShadowPadding.bottom);
            FloatingActionButton.a(((FloatingActionButton.b) delegate).this$0, insetShadowDrawable);
        } else {
            FloatingActionButton.a(((FloatingActionButton.b) delegate).this$0, contentBackground);
        }
    }

    @Override
    public void onStateChanged(int[] state) {
        // Elevation is set from the state only on API 21 exactly; on other versions this method
        // changes nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (view.isEnabled()) {
                view.setElevation(elevation);
                // Pressed takes priority over focused or hovered, which take priority over the
                // resting state.
                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (view.isFocused() || view.isHovered()) {
                    view.setTranslationZ(focusedTranslationZ);
                } else {
                    view.setTranslationZ(0);
                }
            } else {
                // A disabled button drops both elevation and translation to zero.
                view.setElevation(0);
                view.setTranslationZ(0);
            }
        }
    }

    @Override
    public void getPadding(Rect rect) {
        if (((FloatingActionButton.b) delegate).this$0.j) {
            FloatingActionButton fab = ((FloatingActionButton.b) delegate).this$0;
            float radius = fab.a(fab.f) / 2f;
            // Adding pressedTranslationZ sizes the padding for the tallest shadow, so it need not
            // change when the button is pressed. For example, elevation 6 plus 6 gives vertical
            // padding ceil(12 * 1.5) = 18.
            float elevation = view.getElevation() + pressedTranslationZ;
            final int hPadding = (int) Math.ceil(ShadowMath.computeShadowPadding(elevation, radius, false));
            final int vPadding = (int) Math.ceil(elevation * 1.5f);
            rect.set(hPadding, vPadding, hPadding, vPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public boolean usesCompatPadding() {
        return false;
    }

    @Override
    public void onCompatShadowChanged() {
        // no-op
    }
}
