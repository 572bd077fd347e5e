package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

/**
 * Draws a foreground drawable over the children, as FrameLayout does, with gravity and optional
 * padding exclusion.
 */
public class ForegroundLinearLayout extends LinearLayoutCompat {

	public Drawable foreground;
	public final Rect foregroundSelfBounds = new Rect();
	public final Rect foregroundOverlayBounds = new Rect();
	public int foregroundGravity = Gravity.FILL;
	/**
	 * true if the foreground also covers the padding region
	 */
	public boolean foregroundInsidePadding = true;

	/**
	 * true when the size or layout of the view changed since the foreground
	 * bounds were last computed.
	 */
	public boolean boundsChanged = false;

	/**
	 * Chains to the three-argument constructor so attribute parsing lives in one place.
	 */
	public ForegroundLinearLayout(Context context) {
		this(context, null);
	}

	public ForegroundLinearLayout(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ForegroundLinearLayout(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs,
				R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
		foregroundGravity = a.getInt(
				R.styleable.ForegroundLinearLayout_android_foregroundGravity,
				foregroundGravity);
		final Drawable d = a
				.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
		if (d != null) {
			// Routed through setForeground so the callback, state and will-not-draw flag are set
			// up as they are for later calls.
			setForeground(d);
		}

		foregroundInsidePadding = a
				.getBoolean(
						R.styleable.ForegroundLinearLayout_foregroundInsidePadding,
						true);

		a.recycle();
	}

	/**
	 * <p>
	 * Describes the gravity used to position the foreground drawable relative
	 * to the foreground framing. This is the same gravity as the one used by
	 * {@link Gravity#apply(int, int, int, Rect, Rect)}.
	 * </p>
	 * <p>
	 * The default foreground gravity is <code>Gravity.FILL</code>.
	 * </p>
	 * 
	 * @return the relative gravity of the foreground drawable
	 * @see #setForegroundGravity(int)
	 */
	@Override
	public int getForegroundGravity() {
		return foregroundGravity;
	}

	/**
	 * <p>
	 * Describes how the foreground is positioned. A missing horizontal or
	 * vertical part defaults to <code>START</code> or <code>TOP</code>.
	 * </p>
	 * 
	 * @param gravity
	 *            See {@link android.view.Gravity}
	 * @see #getForegroundGravity()
	 */
	@Override
	public void setForegroundGravity(int gravity) {
		if (foregroundGravity != gravity) {
			// Fills in missing axes, e.g. CENTER_HORIZONTAL alone becomes CENTER_HORIZONTAL|TOP.
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.START;
			}

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}

			this.foregroundGravity = gravity;
			boundsChanged = true;

			// The padding read here is discarded and has no effect on layout.
			if (foregroundGravity == Gravity.FILL && foreground != null) {
				Rect padding = new Rect();
				foreground.getPadding(padding);
			}

			requestLayout();
		}
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		// Without this, invalidations from the foreground drawable would be ignored.
		return super.verifyDrawable(who) || (who == foreground);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (foreground != null) {
			foreground.jumpToCurrentState();
		}
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		if (foreground != null && foreground.isStateful()) {
			foreground.setState(getDrawableState());
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		if (foreground != null) {
			foreground.setHotspot(x, y);
		}
	}

	/**
	 * Supply a Drawable that is to be rendered on top of all of the child
	 * views in the layout.
	 * 
	 * @param drawable The Drawable to be drawn on top of the children.
	 */
	@Override
	public void setForeground(Drawable drawable) {
		if (foreground != drawable) {
			if (foreground != null) {
				// Detaches the old drawable so it no longer invalidates or animates this view.
				foreground.setCallback(null);
				unscheduleDrawable(foreground);
			}

			foreground = drawable;
			boundsChanged = true;

			if (drawable != null) {
				// The layout must draw when it has a foreground, even with no background.
				setWillNotDraw(false);
				drawable.setCallback(this);
				if (drawable.isStateful()) {
					drawable.setState(getDrawableState());
				}
				if (foregroundGravity == Gravity.FILL) {
					Rect padding = new Rect();
					drawable.getPadding(padding);
				}
			} else {
				// Lets the framework skip drawing again once the foreground is removed.
				setWillNotDraw(true);
			}
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Returns the drawable used as the foreground of this layout. The
	 * foreground drawable, if any, is rendered on top of the children.
	 * 
	 * @return A Drawable or null if no foreground was set.
	 */
	@Override
	public Drawable getForeground() {
		return foreground;
	}

	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forces the foreground bounds to be recomputed on the next draw.
		boundsChanged = true;
	}

	@Override
	public void draw(Canvas canvas) {
		// Children are drawn first so the foreground lands on top of them.
		super.draw(canvas);
		if (foreground != null) {
			final Drawable foreground = this.foreground;
			// Bounds are recomputed only after a size or layout change, not on every frame.
			if (boundsChanged) {
				boundsChanged = false;
				final Rect selfBounds = foregroundSelfBounds;
				final Rect overlayBounds = foregroundOverlayBounds;
				// Uses the view's own size, so bounds are in local coordinates starting at 0,0.
				final int w = getRight() - getLeft();
				final int h = getBottom() - getTop();
				if (foregroundInsidePadding) {
					selfBounds.set(0, 0, w, h);
				} else {
					// For example, a 100x50 view with 8px padding on all sides gives bounds from
					// 8,8 to 92,42.
					selfBounds.set(getPaddingLeft(), getPaddingTop(),
							w - getPaddingRight(), h - getPaddingBottom());
				}
				// Places the drawable at its intrinsic size within selfBounds; with FILL it
				// stretches to cover them.
				Gravity.apply(foregroundGravity,
						foreground.getIntrinsicWidth(),
						foreground.getIntrinsicHeight(), selfBounds,
						overlayBounds);
				foreground.setBounds(overlayBounds);
			}
			foreground.draw(canvas);
		}
	}

	
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Or-ed in, so a pending change from onSizeChanged is not cleared.
		boundsChanged |= changed;
	}
}
