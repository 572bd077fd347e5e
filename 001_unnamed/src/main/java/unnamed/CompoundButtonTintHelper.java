/*
 * Applies button-drawable tinting to a CompoundButton, either from XML attributes or from stored
 * tint fields. loadFromAttributes reads the button drawable, tint list and tint mode. On API 21
 * and later it hands the tint to the platform setters; before that it hands it to a button that
 * implements ButtonTintable. applyButtonTint applies the stored fields to a wrapped, mutated copy
 * of the current button drawable.
 */
package unnamed;

import androidx.appcompat.R;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;


public class CompoundButtonTintHelper {
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    /**
     * The has flags decide whether the matching value is applied, so a null tint list is still
     * applied when its flag is set.
     */
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;
    public final CompoundButton compoundButton;
    public boolean applied;

    public CompoundButtonTintHelper(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
    }

    public void applyButtonTint() {
        Drawable buttonDrawable = DeviceUtils2.getButtonDrawable(this.compoundButton);
        // Nothing happens when there is no drawable or when neither flag is set.
        if (buttonDrawable != null && (this.hasButtonTint || this.hasButtonTintMode)) {
            Drawable drawable = DeviceUtils2.wrap(buttonDrawable).mutate();
            if (this.hasButtonTint) {
                DeviceUtils2.setTintList(drawable, this.buttonTintList);
            }
            if (this.hasButtonTintMode) {
                DeviceUtils2.setTintMode(drawable, this.buttonTintMode);
            }
            // Copies the button's current state onto the wrapped drawable so a stateful tint shows
            // that state at once.
            if (drawable.isStateful()) {
                drawable.setState(this.compoundButton.getDrawableState());
            }
            this.compoundButton.setButtonDrawable(drawable);
        }
    }

    public void loadFromAttributes(AttributeSet attributeSet, int n) {
        TypedArray typedArray = this.compoundButton.getContext().obtainStyledAttributes(attributeSet, R.styleable.CompoundButton, n, 0);
        try {
            if (typedArray.hasValue(R.styleable.CompoundButton_android_button)) {
                int n2 = typedArray.getResourceId(R.styleable.CompoundButton_android_button, 0);
                // Resource id 0 keeps the current button drawable.
                if (n2 != 0) {
                    this.compoundButton.setButtonDrawable(DrawableResources.getDrawable(this.compoundButton.getContext(), n2));
                }
            }
            if (typedArray.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButton button = this.compoundButton;
                ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.CompoundButton_buttonTint);
                if (Build.VERSION.SDK_INT >= 21) {
                    button.setButtonTintList(colorStateList);
                } else if (button instanceof ButtonTintable) {
                    ((ButtonTintable) button).setSupportButtonTintList(colorStateList);
                }
            }
            if (typedArray.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                CompoundButton button = this.compoundButton;
                // -1 is the default for a missing int, and null is the fallback mode passed to the
                // parser.
                PorterDuff.Mode mode = TintModes.parseTintMode(typedArray.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null);
                if (Build.VERSION.SDK_INT >= 21) {
                    button.setButtonTintMode(mode);
                } else if (button instanceof ButtonTintable) {
                    ((ButtonTintable) button).setSupportButtonTintMode(mode);
                }
            }
            return;
        } finally {
            // The array is recycled on every path, including when a lookup throws.
            typedArray.recycle();
        }
    }
}
