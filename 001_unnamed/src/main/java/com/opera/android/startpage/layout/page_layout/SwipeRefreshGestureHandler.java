/*
 * Lets a vertical scroll target be pulled down past its top to trigger a refresh, and detects the
 * pull in two ways. Direct touches go through onInterceptTouchEvent and onTouchEvent and are
 * measured from dragStartY. Nested scrolls go through the NestedScrollingParent callbacks and are
 * summed in pullDistance. Both paths call updatePullProgress while moving and finishPull on
 * release, and these drive a PullToRefreshController's views and listeners. nestedScrollActive
 * keeps the touch path idle during a nested scroll, and as a nested scrolling child the view
 * relays pre-scroll, scroll and fling to its own parent.
 */
package com.opera.android.startpage.layout.page_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;

import com.opera.mini.nativc.R;

import unnamed.DualFlags;
import unnamed.Interpolators;
import unnamed.PullRefreshAnimationListener;
import unnamed.PullToRefreshController;

/**
 * Detects pull-to-refresh gestures on the scroll target, from direct touches as well as from
 * nested scrolling, and forwards nested scrolling to its own parent.
 */
public class SwipeRefreshGestureHandler extends FrameLayout implements NestedScrollingParent,
	NestedScrollingChild {

	public final NestedScrollingChildHelper childHelper;
	/**
	 * Records the accepted nested-scroll axes for getNestedScrollAxes; it is set on accept and
	 * cleared on stop.
	 */
	public final DualFlags parentHelper;

	/**
	 * Buffer that receives what the outer parent consumes in onNestedPreScroll.
	 */
	public final int[] preScrollOffset = new int[2];
	/**
	 * Receives the window offset from the outer parent after dispatchNestedScroll; its y part is
	 * added into the leftover scroll in onNestedScroll.
	 */
	public final int[] scrollOffsetInWindow = new int[2];

	/**
	 * Touch y at which a direct-touch pull counts as zero; it is set once the slop is crossed.
	 */
	public float dragStartY;
	public int touchSlop;

	/**
	 * Pull summed from nested scrolls only; the touch path measures from dragStartY instead.
	 */
	public float pullDistance;
	/**
	 * In pixels and set on each layout; both progress calculations divide by it.
	 */
	public float refreshThreshold;

	public float lastTouchY;
	public boolean nestedScrollActive;
	public boolean dragging;
	/**
	 * A value of -1 means no pointer is tracked.
	 */
	public int activePointerId = -1;
	public View scrollTarget;
	public PullRefreshListener listener;

	public SwipeRefreshGestureHandler(Context context) {
		this(context, null);
	}

	public SwipeRefreshGestureHandler(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		parentHelper = new DualFlags();
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	/**
	 * Maps a pull in pixels to a progress capped at 1. With a threshold of 297, a pull of 150
	 * gives about 0.51 and shows the pull label, while 300 caps at 1 and shows the release label.
	 * Nothing changes while pulling is disabled or a refresh runs. The listener must be a
	 * PullToRefreshController, since it is cast to one.
	 */
	public final void updatePullProgress(float accumulatedPullDistance) {
		if (listener == null)
			return;
		float progress = Math.min(1f, accumulatedPullDistance / refreshThreshold);
		PullToRefreshController controller = (PullToRefreshController) listener;
		if (controller.pullEnabled && !controller.refreshing) {
			// onPulled fires only on the first move away from zero pull, not on every update.
			if (controller.refreshView.getPullDistance() == 0f && progress > 0f) {
				for (PullToRefreshController.RefreshListener callback : controller.listeners) {
					callback.onPulled();
				}
			}
			float interpolation = controller.interpolator.getInterpolation(progress);
			controller.refreshView.setPullDistance(interpolation);
			Resources resources = controller.refreshView.getResources();
			// The content slides down by the interpolated progress times the refresh view's
			// height.
			controller.contentView.setTranslationY(interpolation * controller.refreshView.getViewHeight());
			controller.refreshView.setText(resources.getString(progress >= 1f
				? R.string.feed_release_to_refresh : R.string.feed_pull_to_refresh));
		}
	}

	/**
	 * Resolves a released pull: at full progress it starts the refresh, otherwise it notifies the
	 * cancel and animates back. Either branch does nothing while pulling is disabled or a refresh
	 * already runs.
	 */
	public final void finishPull(float distance) {
		if (listener == null)
			return;

		final float progress = Math.min(1f, distance / refreshThreshold);
		PullToRefreshController controller = (PullToRefreshController) listener;
		if (progress >= 1f) {
			if (controller.pullEnabled && !controller.refreshing) {
				// refreshing is set before listeners and animations start, so both methods ignore
				// any later pull while it stays true.
				controller.refreshing = true;
				controller.releasePending = false;
				controller.fullyPulled = false;
				for (PullToRefreshController.RefreshListener callback : controller.listeners) {
					callback.onRefreshStarted();
				}
				controller.startSpinner();
				Resources resources = controller.refreshView.getResources();
				// Settles the content from its current offset to the fully pulled base height less
				// the overshoot, over 250 ms.
				ValueAnimator animator = controller.createPullAnimator(controller.contentView.getTranslationY(),
					resources.getDimensionPixelSize(R.dimen.pull_refresh_view_fully_pulled_base_height)
						- resources.getDimensionPixelSize(R.dimen.pull_refresh_content_overshoot), 1f, 2f, 250,
					Interpolators.REFRESH_SETTLE);
				animator.addListener(new PullRefreshAnimationListener(controller));
				controller.startAnimator(animator);
				Resources textResources = controller.refreshView.getResources();
				controller.refreshView.setTextWithFade(controller.getRefreshLabel(textResources),
					textResources.getInteger(R.integer.pull_refresh_text_fade_duration_ms),
					textResources.getInteger(R.integer.pull_refresh_text_fade_delay_ms));
			}
		} else {
			if (controller.pullEnabled && !controller.refreshing) {
				for (PullToRefreshController.RefreshListener callback : controller.listeners) {
					callback.onPullCancelled();
				}
				// Animates the content offset back to 0 over 350 ms.
				controller.startAnimator(controller.createPullAnimator(controller.contentView.getTranslationY(), 0f,
					controller.refreshView.getPullDistance(), 0f, 350, Interpolators.PULL_RETURN));
			}
		}
	}

	// -----------------------------------
	// View
	// -----------------------------------

	@Override
	public boolean canScrollVertically(int direction) {
		// Needs a scroll target; both touch handlers check for null before calling this.
		return scrollTarget.canScrollVertically(direction);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// A pull of a third of the view height triggers the refresh.
		refreshThreshold = (int) (getHeight() * 0.33f);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// While the target takes no part in nested scrolling, disallow requests from children are dropped, so this
		// view can still intercept the pull.
		if (scrollTarget != null && !androidx.core.view.ViewCompat.isNestedScrollingEnabled(scrollTarget)) {
			return;
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (scrollTarget == null)
			return false;

		final int action = e.getActionMasked();
		// A target that can still scroll up, or an ongoing nested scroll, leaves the gesture to
		// the child.
		if (canScrollVertically(-1) || nestedScrollActive)
			return false;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = e.getPointerId(0);
				dragging = false;

				final int index = e.findPointerIndex(activePointerId);
				// A missing pointer index yields -1, which ends interception for this event.
				final float down = index < 0 ? -1 : e.getY(index);
				if (down == -1)
					return false;
				lastTouchY = down;
				break;

			case MotionEvent.ACTION_MOVE: {
				if (activePointerId == -1) {
					return false;
				}
				int pointerIndex = e.findPointerIndex(activePointerId);
				final float y = pointerIndex < 0 ? -1 : e.getY(pointerIndex);
				if (y == -1)
					return false;

				final float yDiff = y - lastTouchY;
				// lastTouchY holds the down position, so the slop is measured from there. With
				// down at 100 and a slop of 16, a move to 117 starts dragging and sets dragStartY
				// to 116.
				if (yDiff > touchSlop && !dragging) {
					dragStartY = lastTouchY + touchSlop;
					dragging = true;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(e);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				activePointerId = -1;
				break;
		}

		// Returning true once dragging takes the gesture, so later moves reach onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollTarget == null)
			return false;

		final int action = event.getActionMasked();
		// Uses the same gates as interception, plus the enabled state.
		if (!isEnabled() || canScrollVertically(-1) || nestedScrollActive) {
			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				activePointerId = event.getPointerId(0);
				dragging = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex < 0) {
					return false;
				}

				final float y = event.getY(pointerIndex);
				final float yDiff = (y - dragStartY) * 1;

				// Moves before dragging starts have no effect; a move back to or above dragStartY
				// returns false.
				if (dragging) {
					if (yDiff > 0) {
						updatePullProgress(yDiff);
					} else {
						return false;
					}
				}
				break;
			}

			case MotionEvent.ACTION_UP: {
				final int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex < 0) {
					return false;
				}
				final float y = event.getY(pointerIndex);
				final float overScrollTop = (y - dragStartY) * 1;
				if (dragging) {
					finishPull(overScrollTop);
				}
				dragging = false;
				activePointerId = -1;
				// A started pull is always resolved before the active pointer is cleared.
				return false;
			}

			case MotionEvent.ACTION_CANCEL:
				return false;

			case MotionEvent.ACTION_POINTER_DOWN: {
				// The newest finger becomes the active pointer, so the pull follows it.
				final int pointerIndex = event.getActionIndex();
				if (pointerIndex < 0) {
					return false;
				}
				activePointerId = event.getPointerId(pointerIndex);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				break;
		}

		return true;
	}

	// -----------------------------------
	// Scroll handler
	// -----------------------------------

	@Override
	public void onStopNestedScroll(View target) {
		// Clears the touch gate and settles any nested pull, and only then stops this view's own
		// nested scroll with its parent.
		parentHelper.clear(0);
		nestedScrollActive = false;
		if (pullDistance > 0f) {
			finishPull(pullDistance);
			pullDistance = 0f;
		}
		stopNestedScroll();
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		parentHelper.first = axes;
		// Only the vertical axis is forwarded to this view's own parent, and the pull starts again
		// from zero.
		startNestedScroll(axes & SCROLL_AXIS_VERTICAL);
		pullDistance = 0;
		nestedScrollActive = true;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		if (scrollTarget == null)
			return false;

		// Accepts only vertical nested scrolls, and only while the view is enabled with a target
		// set.
		return isEnabled() && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// While a pull is showing, an upward scroll first shrinks the pull before anything
		// scrolls. For example, dy 30 against pullDistance 20 consumes 20 and resets the pull to
		// 0.
		if (dy > 0 && pullDistance > 0) {
			if (dy > pullDistance) {
				consumed[1] = (int) pullDistance;
				pullDistance = 0f;
			} else {
				pullDistance -= dy;
				consumed[1] = dy;
			}
			updatePullProgress(pullDistance);
		}

		// Now let our nested parent consume the leftovers
		final int[] parentConsumed = preScrollOffset;
		// Whatever is left after the pull shrinks is offered to the outer parent, and what it
		// consumes is added to consumed.
		if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1],
			parentConsumed, null)) {
			consumed[0] += parentConsumed[0];
			consumed[1] += parentConsumed[1];
		}
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
		int dyUnconsumed) {
		dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
			scrollOffsetInWindow);
		// Adds the y offset by which the parent moved this view; only a negative result, a
		// downward overscroll at the top, grows the pull. For example, dyUnconsumed of -12 with no
		// offset adds 12.
		final int dy = dyUnconsumed + scrollOffsetInWindow[1];
		if (dy < 0) {
			pullDistance += Math.abs(dy);
			updatePullProgress(pullDistance);
		}
	}

	@Override
	public int getNestedScrollAxes() {
		return parentHelper.combined();
	}

	// -----------------------------------
	// Nested scroll child
	// -----------------------------------

	@Override
	public void setNestedScrollingEnabled(boolean nestedScrollingEnabled) {
		childHelper.setNestedScrollingEnabled(nestedScrollingEnabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		// Each helper call here uses type 0, the touch type in ViewCompat.
		return childHelper.startNestedScroll(axes, 0);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll(0);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent(0);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
		int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
			offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	/**
	 * When the active pointer lifts, tracking moves to index 1 if the lifted pointer was at index
	 * 0, otherwise to index 0; other pointers lifting change nothing.
	 */
	public final void handlePointerUp(MotionEvent event) {
		final int pointerIndex = event.getActionIndex();
		final int pointerId = event.getPointerId(pointerIndex);

		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			activePointerId = event.getPointerId(newPointerIndex);
		}
	}

	/**
	 * Must be set before touches or nested scrolls are handled; until then, each handler refuses
	 * them.
	 */
	public void setScrollTarget(View scrollingChild) {
		scrollTarget = scrollingChild;
	}

	public void setListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public interface PullRefreshListener {
	}
}
