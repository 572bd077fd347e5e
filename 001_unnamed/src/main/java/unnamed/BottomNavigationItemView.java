/*
 * Renders one bottom-navigation entry as an icon above two copies of the same title, a small and a
 * large label. bind copies a MenuEntry's checked state, enabled state, icon, title, description
 * and visibility onto the view, and updateLayout then picks, per checked state, which label shows,
 * how each label is scaled and where the icon sits. The scale factors and the icon shift come from
 * the two labels' text sizes. They are recomputed whenever either label's text appearance changes.
 * setShifting and setLabelVisibilityMode re-run updateLayout only once an entry is bound.
 */
package unnamed;

import com.google.android.material.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


public class BottomNavigationItemView extends FrameLayout implements ItemContainer.Slot {
    public static final int[] checkedStateSet = {android.R.attr.state_checked};
    /**
     * Icon top margin from resources; for a checked item in the layouts that keep both labels,
     * updateLayout adds shiftAmount to it.
     */
    public final int iconMargin;
    public ImageView icon;
    public final TextView smallLabel;
    public final TextView largeLabel;
    /**
     * Tint applied to each icon passed to setIcon; changing this field does not retint an icon
     * that is already set.
     */
    public ColorStateList iconTint;
    public MenuEntry itemData;
    public boolean shifting;
    /**
     * -1 defers to the shifting flag; 0, 1 and 2 each pick a layout in updateLayout; any other
     * value only updates pivots and selection.
     */
    public int labelVisibilityMode;
    /**
     * Small label size minus large label size: 12 px and 14 px give -2, which moves a checked icon
     * 2 px up.
     */
    public float shiftAmount;
    /**
     * Large size over small size, applied to the hidden small label when checked so it matches the
     * visible large label; 14 over 12 is about 1.167.
     */
    public float scaleXFactor;
    /**
     * Small size over large size, applied to the hidden large label when unchecked; 12 over 14 is
     * about 0.857.
     */
    public float scaleYFactor;

    public BottomNavigationItemView(Context context) {
        super(context, null, 0);
        Resources resources = this.getResources();
        LayoutInflater.from(context).inflate(R.layout.design_bottom_navigation_item, this, true);
        this.setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
        this.iconMargin = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_margin);
        this.icon = (ImageView) this.findViewById(R.id.icon);
        this.smallLabel = (TextView) this.findViewById(R.id.smallLabel);
        this.largeLabel = (TextView) this.findViewById(R.id.largeLabel);
        ViewUtils.setImportantForAccessibility(this.smallLabel, 2);
        ViewUtils.setImportantForAccessibility(this.largeLabel, 2);
        this.setFocusable(true);
        this.updateScaleFactors(this.smallLabel.getTextSize(), this.largeLabel.getTextSize());
    }

    /**
     * f is the small label's text size and f2 the large label's; a zero size makes a factor
     * infinite or NaN.
     */
    public final void updateScaleFactors(float f, float f2) {
        this.shiftAmount = f - f2;
        this.scaleXFactor = f2 * 1.0f / f;
        this.scaleYFactor = f * 1.0f / f2;
    }

    public void setIconSize(int n) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.icon.getLayoutParams();
        layoutParams.width = n;
        layoutParams.height = n;
        this.icon.setLayoutParams(layoutParams);
    }

    public void setTextColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            this.smallLabel.setTextColor(colorStateList);
            this.largeLabel.setTextColor(colorStateList);
        }
    }

    public void setIcon(Drawable drawable) {
        // Copying through the constant state and then wrapping and mutating lets the tint change
        // this copy without altering other users of the drawable; null skips all this and clears
        // the image.
        if (drawable != null) {
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                drawable = constantState.newDrawable();
            }
            drawable = DeviceUtils2.wrap(drawable).mutate();
            DeviceUtils2.setTintList(drawable, this.iconTint);
        }
        this.icon.setImageDrawable(drawable);
    }

    /**
     * updateLayout passes View visibility values here, 0 for visible and 4 for invisible.
     */
    public final void setViewTransform(View view, float f, float f2, int n) {
        view.setScaleX(f);
        view.setScaleY(f2);
        view.setVisibility(n);
    }

    /**
     * updateLayout passes FrameLayout gravity 49, top and horizontally centered, or 17, centered.
     */
    public final void setTopMarginAndGravity(View view, int topMargin, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.gravity = gravity;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(MenuEntry menuItem, int n) {
        this.itemData = menuItem;
        menuItem.isCheckable();
        // Refreshes drawable state so onCreateDrawableState sees the new entry's checked state.
        this.refreshDrawableState();
        this.updateLayout(menuItem.isChecked());
        this.setEnabled(menuItem.isEnabled());
        this.setIcon(menuItem.getIcon());
        CharSequence title = menuItem.title;
        this.smallLabel.setText(title);
        this.largeLabel.setText(title);
        // The title serves as content description only when the entry has none; a non-empty entry
        // description replaces it below.
        if (this.itemData == null || TextUtils.isEmpty(this.itemData.contentDescription)) {
            this.setContentDescription(title);
        }
        this.setId(menuItem.id);
        if (!TextUtils.isEmpty(menuItem.contentDescription)) {
            this.setContentDescription(menuItem.contentDescription);
        }
        DeviceUtils2.setTooltipText(this, menuItem.tooltipText);
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden entry takes no space.
        this.setVisibility(menuItem.isVisible() ? 0 : 8);
    }

    /**
     * bl is the checked state. In mode -1 with shifting, and in mode 0, only the large label is
     * used: it is full size when checked, and half size and invisible otherwise, with the icon
     * centered. In mode -1 without shifting, and in mode 1, the two labels swap visibility. Mode 2
     * hides both labels and centers the icon.
     */
    public void updateLayout(boolean bl) {
        // Pivots sit at the horizontal center and the baseline so scaling keeps a label centered
        // on its text line; before the first layout the width is 0 and the pivot is at the left
        // edge.
        this.largeLabel.setPivotX((float)(this.largeLabel.getWidth() / 2));
        this.largeLabel.setPivotY((float)this.largeLabel.getBaseline());
        this.smallLabel.setPivotX((float)(this.smallLabel.getWidth() / 2));
        this.smallLabel.setPivotY((float)this.smallLabel.getBaseline());
        int n = this.labelVisibilityMode;
        if (n != -1) {
            if (n != 0) {
                if (n != 1) {
                    if (n == 2) {
                        this.setTopMarginAndGravity(this.icon, this.iconMargin, 17);
                        this.largeLabel.setVisibility(8);
                        this.smallLabel.setVisibility(8);
                    }
                } else if (bl) {
                    // When checked, the icon margin is shifted by shiftAmount, the large label is
                    // shown at full size, and the small label is scaled up to the large size and
                    // hidden.
                    this.setTopMarginAndGravity(this.icon, (int)((float)this.iconMargin + this.shiftAmount), 49);
                    this.setViewTransform(this.largeLabel, 1.0f, 1.0f, 0);
                    TextView textView = this.smallLabel;
                    float f = this.scaleXFactor;
                    this.setViewTransform(textView, f, f, 4);
                } else {
                    this.setTopMarginAndGravity(this.icon, this.iconMargin, 49);
                    TextView textView = this.largeLabel;
                    float f = this.scaleYFactor;
                    this.setViewTransform(textView, f, f, 4);
                    this.setViewTransform(this.smallLabel, 1.0f, 1.0f, 0);
                }
            } else {
                if (bl) {
                    this.setTopMarginAndGravity(this.icon, this.iconMargin, 49);
                    this.setViewTransform(this.largeLabel, 1.0f, 1.0f, 0);
                } else {
                    this.setTopMarginAndGravity(this.icon, this.iconMargin, 17);
                    this.setViewTransform(this.largeLabel, 0.5f, 0.5f, 4);
                }
                this.smallLabel.setVisibility(4);
            }
        } else if (this.shifting) {
            if (bl) {
                this.setTopMarginAndGravity(this.icon, this.iconMargin, 49);
                this.setViewTransform(this.largeLabel, 1.0f, 1.0f, 0);
            } else {
                this.setTopMarginAndGravity(this.icon, this.iconMargin, 17);
                this.setViewTransform(this.largeLabel, 0.5f, 0.5f, 4);
            }
            this.smallLabel.setVisibility(4);
        } else if (bl) {
            // Same placement as the mode 1 branch, used when the mode defers and shifting is off.
            this.setTopMarginAndGravity(this.icon, (int)((float)this.iconMargin + this.shiftAmount), 49);
            this.setViewTransform(this.largeLabel, 1.0f, 1.0f, 0);
            TextView textView = this.smallLabel;
            float f = this.scaleXFactor;
            this.setViewTransform(textView, f, f, 4);
        } else {
            this.setTopMarginAndGravity(this.icon, this.iconMargin, 49);
            TextView textView = this.largeLabel;
            float f = this.scaleYFactor;
            this.setViewTransform(textView, f, f, 4);
            this.setViewTransform(this.smallLabel, 1.0f, 1.0f, 0);
        }
        this.refreshDrawableState();
        this.setSelected(bl);
    }

    public void setItemBackground(int n) {
        Drawable drawable;
        // Resource id 0 removes the background instead of loading a drawable.
        if (n == 0) {
            drawable = null;
        } else {
            drawable = ContextResources.getDrawable(this.getContext(), n);
        }
        ViewUtils.setBackground(this, drawable);
    }

    public void setShifting(boolean bl) {
        // Relayout happens only on a real change and after an entry is bound; otherwise the value
        // takes effect at the next bind.
        if (this.shifting != bl) {
            this.shifting = bl;
            if (this.itemData != null) {
                this.updateLayout(this.itemData.isChecked());
            }
        }
    }

    public void setLabelVisibilityMode(int n) {
        if (this.labelVisibilityMode != n) {
            this.labelVisibilityMode = n;
            if (this.itemData != null) {
                this.updateLayout(this.itemData.isChecked());
            }
        }
    }

    @Override
    public MenuEntry getItem() {
        return this.itemData;
    }

    public void setSmallLabelTextAppearance(int n) {
        DeviceUtils2.setTextAppearance(this.smallLabel, n);
        // New sizes change only the stored factors; a layout already applied keeps the old ones
        // until updateLayout runs again.
        this.updateScaleFactors(this.smallLabel.getTextSize(), this.largeLabel.getTextSize());
    }

    public void setLargeLabelTextAppearance(int n) {
        DeviceUtils2.setTextAppearance(this.largeLabel, n);
        this.updateScaleFactors(this.smallLabel.getTextSize(), this.largeLabel.getTextSize());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int[] onCreateDrawableState(int n) {
        // Asks for one extra slot so mergeDrawableStates has room to add the checked state.
        int[] drawableState = super.onCreateDrawableState(n + 1);
        if (this.itemData != null && this.itemData.isCheckable() && this.itemData.isChecked()) {
            FrameLayout.mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void setEnabled(boolean bl) {
        // Enabled state is pushed to the labels and the icon too so their own states follow; a
        // disabled item has its pointer icon cleared.
        super.setEnabled(bl);
        this.smallLabel.setEnabled(bl);
        this.largeLabel.setEnabled(bl);
        this.icon.setEnabled(bl);
        if (bl) {
            CompatPointerIcon pointerIcon = CompatPointerIcon.getSystemIcon(this.getContext(), 1002);
            ViewUtils.setPointerIcon(this, pointerIcon);
        } else {
            ViewUtils.setPointerIcon(this, null);
        }
    }
}
