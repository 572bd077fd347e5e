/*
 * Builds and manages the background of a TintedButton from its MaterialButton attributes, and
 * draws its stroke. loadAttributes must run first: it reads insets, corner radius, stroke and tint
 * values into fields, then builds one of two background layouts depending on the API level. On API
 * 21 and later this is a ButtonRippleDrawable over an inset layer of fill and stroke. Below API 21
 * it is an inset layer of two tinted shapes. Afterwards, setFillColor, applyTint and drawStroke
 * work on the drawables and values stored by loadAttributes.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.R;

/**
 * Builds the background of a button and draws its stroke.
 */
public class MaterialButtonHelper {

  /**
   * Chooses which field set is used: lollipopBackground, lollipopStroke and lollipopRipple, or
   * baseBackground, rippleBackground and their tinted wrappers.
   */
  public static final boolean IS_LOLLIPOP_OR_NEWER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  public final TintedButton button;

  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Rect strokeBounds = new Rect();
  public final RectF strokeRect = new RectF();

  public boolean hasPendingUpdate = false;

  /**
   * Pixel offsets applied both to the background drawable and, added to the padding, to the button
   * content.
   */
  public int insetLeft, insetTop, insetRight, insetBottom;
  public int cornerRadius;
  public GradientDrawable lollipopBackground, lollipopStroke, lollipopRipple;
  public int strokeWidth;

  public ColorStateList rippleColor;

  /* Start API < 21 vars */
  public GradientDrawable baseBackground;

  public Drawable tintedBaseBackground;

  public GradientDrawable rippleBackground;

  public Drawable tintedRippleBackground;

  /* End API < 21 vars */

  public PorterDuff.Mode backgroundTintMode;

  public ColorStateList strokeColor;

  public ColorStateList backgroundTint;

  public MaterialButtonHelper(TintedButton button) {
    this.button = button;
  }

  /**
   * Every background layer goes through this, so the drawable is inset by the same four values
   * that drawStroke later subtracts.
   */
  public final InsetDrawable insetDrawable(Drawable drawable) {
    return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
  }

  /**
   * Does nothing before loadAttributes has built lollipopBackground, or when running below API 21.
   * The tint mode is applied only when one was resolved.
   */
  public final void applyTint() {
    if (lollipopBackground != null) {
      DrawableCompat.setTintList(lollipopBackground, backgroundTint);

      if (backgroundTintMode != null) {
        DrawableCompat.setTintMode(lollipopBackground, backgroundTintMode);
      }
    }
  }

  /**
   * Sets the fill color of the button background.
   */
  public void setFillColor(int color) {
    // Only the drawable for the current API level is changed. Before loadAttributes runs, neither
    // exists and the call does nothing.
    if (!IS_LOLLIPOP_OR_NEWER) {
      if (baseBackground != null) {
        baseBackground.setColor(color);
      }
    } else if (lollipopBackground != null) {
      lollipopBackground.setColor(color);
    }
  }

  /**
   * Reads the button attributes and builds its background.
   */
  public void loadAttributes(TypedArray attributes) {
    insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
    insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
    insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
    insetBottom =
        attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
    cornerRadius =
        attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
    strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
    // -1 is the value read when the attribute is unset, and SRC_IN is passed to parseTintMode as
    // the second argument.
    backgroundTintMode =
        ProviderUtils.parseTintMode(
            attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1),
            PorterDuff.Mode.SRC_IN);
    backgroundTint =
        ProviderUtils.getColorStateList(
            button.getContext(),
            attributes,
            R.styleable.MaterialButton_backgroundTint);
    strokeColor =
        ProviderUtils.getColorStateList(
            button.getContext(),
            attributes,
            R.styleable.MaterialButton_strokeColor);
    rippleColor =
        ProviderUtils.getColorStateList(
            button.getContext(),
            attributes,
            R.styleable.MaterialButton_rippleColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    // The stroke colour is taken once, for the drawable state at load time. It is 0, which is
    // fully transparent, when no stroke colour is given.
    strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(button.getDrawableState(), 0) : 0);

    // Padding is captured here, before the new background is installed, and written back below
    // with the insets added.
    int pl = ViewUtils.getPaddingStart(button);
    int pt = button.getPaddingTop();
    int pr = ViewUtils.getPaddingEnd(button);
    int pb = button.getPaddingBottom();

    TintedButton b = button;
    Drawable d;
    if (IS_LOLLIPOP_OR_NEWER) {
      lollipopBackground = new GradientDrawable();
      // With cornerRadius 0, this gives a radius of 0.00001 rather than exactly zero. The same
      // offset is used for every shape below.
      lollipopBackground.setCornerRadius(cornerRadius + 0.00001F);
      // Opaque white fill, so the final colour comes from the tint list applied by applyTint.
      lollipopBackground.setColor(-1);
      applyTint();
      lollipopStroke = new GradientDrawable();
      lollipopStroke.setCornerRadius(cornerRadius + 0.00001F);
      // The stroke layer has a transparent fill, so only its border shows above the background
      // layer.
      lollipopStroke.setColor(0);
      lollipopStroke.setStroke(strokeWidth, strokeColor);
      InsetDrawable insetDrawable = insetDrawable(new LayerDrawable(new Drawable[] {lollipopBackground, lollipopStroke}));
      lollipopRipple = new GradientDrawable();
      lollipopRipple.setCornerRadius(cornerRadius + 0.00001F);
      lollipopRipple.setColor(-1);
      // The ripple drawable gets the ripple colours converted by StateListColors, the inset
      // fill-and-stroke content, and a white rounded shape of the same radius.
      d = new ButtonRippleDrawable(StateListColors.createColorStateList(rippleColor), insetDrawable, lollipopRipple);
    } else {
      // Below API 21 there is no stroke layer. The ripple colour is applied as a tint on a second
      // white shape stacked over the tinted fill.
      baseBackground = new GradientDrawable();
      baseBackground.setCornerRadius(cornerRadius + 0.00001F);
      baseBackground.setColor(-1);
      tintedBaseBackground = DrawableCompat.wrap(baseBackground);
      DrawableCompat.setTintList(tintedBaseBackground, backgroundTint);
      if (backgroundTintMode != null) {
        DrawableCompat.setTintMode(tintedBaseBackground, backgroundTintMode);
      }

      rippleBackground = new GradientDrawable();
      rippleBackground.setCornerRadius(cornerRadius + 0.00001F);
      rippleBackground.setColor(-1);
      tintedRippleBackground = DrawableCompat.wrap(rippleBackground);
      DrawableCompat.setTintList(tintedRippleBackground, rippleColor);

      d = insetDrawable(new LayerDrawable(new Drawable[] {tintedBaseBackground, tintedRippleBackground}));
    }
    b.setInternalBackground(d);

    final int finalPl = pl;
    final int finalPr = pr;
    {
      View v = button;
      // Each side becomes the original padding plus its inset. For example, top padding 8 and
      // insetTop 6 give 14. Start and end padding are paired with the left and right insets.
      int l = finalPl + insetLeft;
      int t = pt + insetTop;
      int r = finalPr + insetRight;
      int bt = pb + insetBottom;
      v.setPaddingRelative(l, t, r, bt);
    }
  }

  public void drawStroke(Canvas canvas) {
    // Nothing is drawn without a canvas, a stroke colour, or a positive width.
    if (canvas != null && strokeColor != null && strokeWidth > 0) {
      strokeBounds.set(button.getBackground().getBounds());
      // A stroke is centred on its path, so the rectangle is pulled in by half the width plus the
      // inset. For example, bounds left 0, width 4 and insetLeft 6 give a left edge of 8.
      strokeRect.set(
          strokeBounds.left + (strokeWidth / 2f) + insetLeft,
          strokeBounds.top + (strokeWidth / 2f) + insetTop,
          strokeBounds.right - (strokeWidth / 2f) - insetRight,
          strokeBounds.bottom - (strokeWidth / 2f) - insetBottom);
      // The radius is reduced by half the stroke width so the outer edge of the stroke follows the
      // background corner. For example, radius 10 and width 4 give 8.
      float cornerRadius = this.cornerRadius - (strokeWidth / 2f);
      canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
    }
  }
}
