/*
 * Lays out children inside a frame whose padding is split in two: the caller's content padding
 * plus separate shadow insets, always applied as their sum. The background is wrapped in a
 * ShadowDrawable that can paint a second, color-multiplied copy of itself above a given y offset.
 * When a child id is configured, a global-layout listener tracks that child's rect, and each draw
 * uses the rect's bottom as that offset. Optional rounded-corner clipping covers everything drawn,
 * a foreground drawable is painted over the background, and the hit rect is shrunk by the inset
 * getters.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.opera.android.OperaThemeManager;

import unnamed.TintHelper;

public class CardView extends LayoutDirectionFrameLayout implements OperaThemeManager.ThemeListener {

	/**
	 * Keeps the wrapped drawable as its only layer, plus a separate copy that updateShadowTint
	 * color-filters.
	 */
	public static class ShadowDrawable extends LayerDrawable {
		public Drawable copyDrawable;
		public int clipOffset;

		public ShadowDrawable(Drawable drawable) {
			super(new Drawable[] { drawable });
			// The copy is mutated so a color filter set on it does not go into the state it shares
			// with the original.
			copyDrawable = drawable.getConstantState().newDrawable().mutate();
		}

		@Override
		public void draw(Canvas canvas) {
			// clipOffset is an absolute y from the canvas origin, not from the bounds' top; zero
			// means the plain drawable is drawn alone.
			if (clipOffset == 0) {
				super.draw(canvas);
			} else {
				Rect b = getBounds();

				// The original drawable below the offset, the tinted copy above it.
				canvas.save();
				canvas.clipRect(b.left, clipOffset, b.right, b.bottom);
				super.draw(canvas);
				canvas.restore();

				// Bounds are set again here as well as in onBoundsChange so the copy lines up with
				// the layer even if it was resized elsewhere.
				copyDrawable.setBounds(getBounds());

				canvas.save();
				canvas.clipRect(b.left, 0, b.right, clipOffset);
				copyDrawable.draw(canvas);
				canvas.restore();
			}
		}

		@Override
		public void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);

			copyDrawable.setBounds(bounds);
		}
	}
	/**
	 * Only created by onFinishInflate when a child id is set; its lastRect.bottom becomes the
	 * shadow clip offset in draw.
	 */
	public class CardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		public final Rect lastRect = new Rect();
		public final Rect currentRect = new Rect();

		@Override
		public void onGlobalLayout() {
			// Before the child's first layout its rect is meaningless, so lastRect is left as it
			// was.
			if (!ViewCompat.isLaidOut(childView)) {
				return;
			}

			childView.getDrawingRect(currentRect);
			// Converts the child's own drawing rect into this card's coordinates, so the bottom
			// edge can be used as a y offset on the card's canvas.
			offsetDescendantRectToMyCoords(childView, currentRect);

			// Invalidates only when the rect moved, so an unchanged layout pass does not force a
			// redraw.
			if (!currentRect.equals(lastRect)) {
				lastRect.set(currentRect);
				invalidate();
			}
		}
	}

	public final TintHelper helper = new TintHelper(this, 2);

	public Drawable backgroundDrawable;
	public ShadowDrawable shadowDrawable;
	/**
	 * The padding the caller asked for, without shadow insets; the padding really set on the view
	 * is this plus shadowInsets.
	 */
	public final Rect contentPadding = new Rect();
	public final Rect shadowInsets = new Rect();
	public boolean clipEnabled;
	public final Path clipPath = new Path();
	public int cornerRadius;
	public int cornerFlags;
	public RectF boundsF = new RectF();
	public float[] cornerRadii;

	public View childView;
	public int childViewId;
	public CardLayoutListener layoutListener;

	public Drawable foreground;

	public boolean useThemeColor;
	public int fallbackColor;

	public CardView(Context context) {
		this(context, null);
	}

	public CardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.CardView);

		helper.loadFromAttributes(a, 2);

		setForegroundDrawable(a.getDrawable(6));

		// Each side's inset falls back to this shared value when its own attribute is absent.
		int defaultInsets = a.getDimensionPixelSize(10, 0);
		shadowInsets.left = a.getDimensionPixelSize(12, defaultInsets);
		shadowInsets.top = a.getDimensionPixelSize(14, defaultInsets);
		shadowInsets.right = a.getDimensionPixelSize(13, defaultInsets);
		shadowInsets.bottom = a.getDimensionPixelSize(11, defaultInsets);

		// Clipping is turned on only from API 18, whatever the attribute says.
		clipEnabled = a.getBoolean(15, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
		if (clipEnabled) {
			cornerRadius = a.getDimensionPixelSize(3, 0);
			// Bits 1, 2, 4 and 8 select top-left, top-right, bottom-right and bottom-left; the
			// default 0xf rounds all four, and e.g. 3 rounds only the top two.
			cornerFlags = a.getInteger(9, 0xf);

			float topLeft = hasCornerFlag(1) ? cornerRadius : 0;
			float topRight = hasCornerFlag(2) ? cornerRadius : 0;
			float bottomRight = hasCornerFlag(4) ? cornerRadius : 0;
			float bottomLeft = hasCornerFlag(8) ? cornerRadius : 0;
			// Path.addRoundRect wants an x and a y radius per corner, clockwise from top-left,
			// hence each value twice.
			cornerRadii = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
			setClipChildren(true);
		}

		childViewId = a.getResourceId(17, -1);

		// With no explicit color the shadow copy follows the theme background; fallbackColor is
		// then 0 and unused.
		useThemeColor = !a.hasValue(16);
		fallbackColor = a.getColor(16, 0);

		a.recycle();

		// During the super constructor contentPadding was still null, so the XML padding went
		// straight to the view; it is read back here as content padding and then shadow insets are
		// added.
		contentPadding.left = getPaddingLeft();
		contentPadding.top = getPaddingTop();
		contentPadding.right = getPaddingRight();
		contentPadding.bottom = getPaddingBottom();

		applyPadding();
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
		// Only the theme color depends on the theme, and only a card with a tracked child shows
		// the tinted copy.
		if (childView != null && useThemeColor) {
			updateShadowTint();
		}
	}

	public void setInsets(int l, int t, int r, int b) {
		shadowInsets.set(l, t, r, b);
		applyPadding();
	}

	public void setCardBackgroundList(ColorStateList list) {
		helper.setTintList(list);
	}

	public void setForegroundDrawable(Drawable drawable) {
		foreground = drawable;
		invalidate();
		setWillNotDraw(drawable == null);
	}

	public final boolean hasCornerFlag(int flag) {
		return (flag & cornerFlags) != 0;
	}

	/** True if the point lies within the view but outside its content area. */
	public boolean isPointOutside(int x, int y) {
		boolean outsideView = x < 0 || y < 0 || x >= getWidth() || y >= getHeight();
		// Each inset is content padding minus shadow inset, e.g. left padding 14 and shadow 4 give
		// 10; with width 100, x = 5 lands inside the view but outside the content and returns
		// true.
		boolean outsideContent = x < getLeftInset() || y < getTopInset() || x >= getWidth() - getRightInset() || y >= getHeight() - getBottomInset();
		return !outsideView && outsideContent;
	}

	public int getBottomInset() {
		return contentPadding.bottom - shadowInsets.bottom;
	}

	public void setCardBackgroundColor(int color) {
		helper.setTintList(ColorStateList.valueOf(color));
	}

	public int getLeftInset() {
		return contentPadding.left - shadowInsets.left;
	}

	public void setFallbackColor(int color) {
		fallbackColor = color;
		updateShadowTint();
	}

	public int getRightInset() {
		return contentPadding.right - shadowInsets.right;
	}

	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		// The shadow offset is refreshed right before super.draw paints the background, so it uses
		// the child rect from the latest layout pass.
		helper.setDrawable(backgroundDrawable, 0);
		if (layoutListener != null && shadowDrawable != null) {
			shadowDrawable.clipOffset = layoutListener.lastRect.bottom;
		}

		// clipPath is rebuilt in onSizeChanged, so it matches the current size.
		if (clipEnabled) {
			canvas.save();
			canvas.clipPath(clipPath);
			super.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		helper.refreshTint();
	}

	public int getTopInset() {
		return contentPadding.top - shadowInsets.top;
	}

	@Override
	public void getHitRect(Rect outRect) {
		// Shrinks the touch area by the same inset getters used by isPointOutside.
		super.getHitRect(outRect);

		outRect.left += getLeftInset();
		outRect.top += getTopInset();
		outRect.right -= getRightInset();
		outRect.bottom -= getBottomInset();
	}

	public final void updateShadowTint() {
		if (shadowDrawable != null) {
			// MULTIPLY scales the copy's pixels by the color, so only the part above clipOffset is
			// darkened or tinted; the original layer keeps its colors.
			int tintColor = useThemeColor ? OperaThemeManager.mainBackground : fallbackColor;
			shadowDrawable.copyDrawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));

			invalidate();
		}
	}

	/**
	 * Goes to super.setPadding directly, because this class's setPadding would subtract the shadow
	 * insets again.
	 */
	public final void applyPadding() {
		super.setPadding(
				contentPadding.left + shadowInsets.left,
				contentPadding.top + shadowInsets.top,
				contentPadding.right + shadowInsets.right,
				contentPadding.bottom + shadowInsets.bottom);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with removal in onDetachedFromWindow; a card with no tracked
		// child has no listener to add.
		if (layoutListener != null) {
			getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		helper.reset();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (layoutListener != null) {
			getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (foreground != null) {
			helper.setDrawable(foreground, 1);
			foreground.setBounds(0, 0, getWidth(), getHeight());
			foreground.draw(canvas);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// findViewById searches this card and its descendants; a configured id that matches
		// nothing is treated as a layout error.
		if (childViewId != -1) {
			childView = findViewById(childViewId);
			if (childView == null) {
				throw new IllegalStateException("Child with id " + childViewId + " not found");
			}

			layoutListener = new CardLayoutListener();
		}

		// Runs here so the tint also reflects the child-dependent setup, not only the earlier
		// setBackground call.
		updateShadowTint();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (clipEnabled) {
			// left and top stay 0, so the path covers the whole view from its origin.
			boundsF.bottom = h;
			boundsF.right = w;
			clipPath.reset();
			clipPath.addRoundRect(boundsF, cornerRadii, Path.Direction.CW);
		}
	}

	@Override
	public void setBackground(Drawable background) {
		backgroundDrawable = background;
		// The view's real background is the wrapper; a null background clears both fields.
		shadowDrawable = backgroundDrawable == null ? null : new ShadowDrawable(backgroundDrawable);
		super.setBackground(shadowDrawable);
		updateShadowTint();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Called from the View constructor before the fields are initialized.
		if (contentPadding == null) {
			super.setPadding(left, top, right, bottom);
		} else {
			// Subtracting the shadow insets makes padding read back from the view round-trip:
			// content 8 plus shadow 4 gives real padding 12, and setPadding(12) stores content 8
			// again.
			contentPadding.set(
					left - shadowInsets.left,
					top - shadowInsets.top,
					right - shadowInsets.right,
					bottom - shadowInsets.bottom);
			applyPadding();
		}
	}
}
