/*
 * Shows history adapter entries as a self-scrolling list of sections, each a child view group
 * holding a header row and the rows after it, with only rows in the viewport attached and row
 * views reused from pools. buildSections splits the entries into sections, updateSectionOffsets
 * stacks them (alternating between columns in two-column mode), and layoutSections attaches and
 * places the ones in view. Expand, collapse, insert and remove record a ChangeState with a
 * snapshot of section positions, relayout, and let SectionAnimator slide sections to their new
 * places; ActionRunner then clears the change and notifies the adapter. Vertical drags scroll the
 * view, horizontal swipes dismiss rows.
 */
package com.opera.android.history;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BuilderUtil;
import unnamed.EdgeEffectHelper;
import unnamed.GroupRemovedCallback;
import unnamed.HistoryAdapter;
import unnamed.Interpolators;
import unnamed.ItemRemovedCallback;
import unnamed.NonNullAnnotation;
import unnamed.SmoothScrollListener;
import unnamed.Tracked;

public class HistoryAdapterView extends AdapterView<HistoryAdapter>
		implements View.OnClickListener, View.OnLongClickListener, Runnable
		, View.OnTouchListener {
	/**
	 * Time unit passed to computeCurrentVelocity, so swipe velocities are measured in pixels per
	 * this many milliseconds.
	 */
	public final int swipeVelocityUnit = //
			getContext().getResources().getInteger(R.integer.swipe_velocity_unit);
	public final DataObserver dataObserver = new DataObserver();
	public final ActionRunner actionRunner = new ActionRunner();
	/**
	 * Counts running animators and reports to actionRunner when the last one ends.
	 */
	public final SectionAnimator sectionAnimator = new SectionAnimator(actionRunner);
	public final Paint linePaint = new Paint();
	/**
	 * Live sections in build order; those out of view stay in this list but are detached from the
	 * view.
	 */
	public final List<HistorySection> sections = new LinkedList<>();
	/**
	 * Holding area used only inside buildSections and emptied at its end.
	 */
	public final List<HistorySection> recycledSections = new LinkedList<>();
	/**
	 * Detached header-row views, reused only for a section's first row.
	 */
	public final List<View> recycledSectionViews = new ArrayList<>();
	/**
	 * Detached non-header row views, reused for every other row.
	 */
	public final List<View> recycledItemViews = new ArrayList<>();
	public final Rect dividerRect = new Rect();
	public EdgeEffectHelper edgeEffect;
	public HistoryAdapter adapter;
	/**
	 * Non-null from the start of an expand, collapse, insert or remove until a post after its
	 * animations end; while set, isAnimating is true, flings and scrolls are refused and data
	 * refreshes are deferred.
	 */
	public ChangeState pendingChange;
	public Bitmap milestoneBitmap;
	/**
	 * Height of the taller column of sections, set by updateSectionOffsets; onMeasure makes the
	 * view at least this tall plus vertical padding.
	 */
	public int contentHeight;
	/**
	 * Height of a section's header-row slot; in two-column mode it includes the milestone bitmap
	 * and is rounded up to whole item rows.
	 */
	public int headerHeight;
	/**
	 * Height from the last onMeasure spec, i.e. the viewport, unlike the measured height which
	 * spans all content.
	 */
	public int viewHeight;
	public int itemHeight;
	public int dividerWidth = 2;
	public boolean longPressed;
	public boolean swiping;
	public boolean animatingOut;
	/**
	 * Set when a swipe dismissal starts; while set, onTouch ignores move events.
	 */
	public boolean dismissing;
	public boolean twoColumnLayout;
	public int touchSlop;
	public int minFlingVelocity;
	public int maxFlingVelocity;
	public long animDuration;
	public boolean scrolling;
	public GestureDetector gestureDetector;
	/**
	 * Raw screen coordinates of the last down on a row; raw values stay stable while the row
	 * itself is translated under the finger.
	 */
	public PointF touchDown = new PointF();
	public VelocityTracker velocityTracker;
	public ScrollListener scrollListener;
	public Scroller scroller;
	/**
	 * Entry of the row being swiped away; layoutChildren keeps its view shifted right by its own
	 * width.
	 */
	public HistoryAdapter.Entry movingEntry;

	public HistoryAdapterView(Context context) {
		super(context);
	}

	public HistoryAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HistoryAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * recycleView and HistorySection.dispatchDraw rely on every row view carrying this tag.
	 */
	public static HistoryAdapter.Entry getEntry(View v) {
		return (HistoryAdapter.Entry) v.getTag(R.id.history_entry);
	}

	public static int positionOf(HistoryAdapterView view, View child) {
		return view.getPosition(child);
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Moves the data observer to the new adapter and rebuilds. In two-column mode updateDimensions
	 * reads milestoneBitmap, so a non-null adapter has to be set after onFinishInflate has loaded
	 * it.
	 */
	@Override
	public void setAdapter(HistoryAdapter adapter) {
		if (this.adapter == adapter) {
			return;
		}

		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
			updateDimensions();
		} else {
			headerHeight = itemHeight = 0;
		}
		refreshData();
	}

	@Override
	public HistoryAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Position stamped by getItemView when the view was bound; it is not re-derived when the data
	 * changes.
	 */
	public final int getPosition(View view) {
		return ((Integer) view.getTag(R.id.history_entry_position)).intValue();
	}

	/**
	 * Id reported to item listeners; always 0, so listeners must go by position.
	 */
	public final int getSelectionId() {
		return 0;
	}

	/**
	 * Binds a row through the adapter, reusing convertView when given, and stamps its position so
	 * clicks, saveBottom and layout can map the view back.
	 */
	public final View getItemView(View convertView, int position) {
		View view = adapter.getView(position, convertView, this);
		view.setTag(R.id.history_entry_position, Integer.valueOf(position));
		return view;
	}

	/**
	 * Empties a section's row list into the pools. Only the front view is routed by type and every
	 * later view goes to the item pool, which fits section row lists, where only the first row can
	 * be a header.
	 */
	public final void recycleAll(List<View> list) {
		if (list.isEmpty()) {
			return;
		}
		View first = list.remove(0);
		recycleView(first);
		recycledItemViews.addAll(list);
		list.clear();
	}

	public final void recycleView(View view) {
		if (getEntry(view).getType() == HistoryAdapter.EntryType.SECTION) {
			recycledSectionViews.add(view);
		} else {
			recycledItemViews.add(view);
		}
	}

	/**
	 * Captures each section's current top, left and height while keeping references to the live
	 * section objects.
	 */
	public final SnapshotList buildSnapshot() {
		List<SectionSnapshot> headersSnapshot = new ArrayList<>(sections.size());
		for (HistorySection header : sections) {
			headersSnapshot.add(new SectionSnapshot(header));
		}
		return new SnapshotList(headersSnapshot);
	}

	/**
	 * Collapse keeps the group's children in adapter.entries until the animation ends;
	 * ActionRunner then removes the count entries after pos.
	 */
	public void animateCollapseGroup(HistoryAdapter.Group section, int pos) {
		int itemCount = section.children.size();
		pendingChange = new ChangeState(buildSnapshot(), pos, itemCount, false);
		applyPendingLayout(getWidth());
	}

	/**
	 * Collapses the single row before pos. The resetter runs at once when another change is
	 * animating or when the owning section holds exactly itemCount + 2 row views, otherwise after
	 * the animation. pos - 1 must lie inside a section of the current snapshot.
	 */
	public void animateCollapse(int pos, int itemCount, Runnable resetter) {
		if (isAnimating()) {
			resetter.run();
			return;
		}
		ChangeState change = new ChangeState(buildSnapshot(), pos - 1, 1, false);
		HistorySection header = change.findSectionAt(change.from);
		if (header.childViews.size() == itemCount + 2) {
			resetter.run();
			return;
		}
		pendingChange = change;
		actionRunner.pendingAction = resetter;
		applyPendingLayout(getWidth());
	}

	/**
	 * buildSections reads the adapter now, so the animation runs from the old snapshot to whatever
	 * the adapter's entries currently hold.
	 */
	public void animateRemoveAt(int position) {
		pendingChange = new ChangeState(buildSnapshot(), position - 1, 1, true);
		buildSections();
		applyPendingLayout(getWidth());
	}

	/**
	 * Same flow as a removal: the adapter's current entries give the target layout and the old
	 * snapshot the start.
	 */
	public void animateInsertion(int position) {
		pendingChange = new ChangeState(buildSnapshot(), position - 1, 1, true);
		buildSections();
		applyPendingLayout(getWidth());
	}

	/**
	 * Unlike a collapse, expansion inserts the children into adapter.entries right after the group
	 * before rebuilding, so the new rows exist in the target layout.
	 */
	public void animateExpandGroup(HistoryAdapter.Group g, int pos) {
		pendingChange = new ChangeState(buildSnapshot(), pos, g.children.size(), true);
		adapter.entries.addAll(pos + 1, g.children);
		buildSections();
		applyPendingLayout(getWidth());
	}

	public boolean isAnimating() {
		return pendingChange != null;
	}

	/**
	 * Runs at most once per change, guarded by applied, whether called directly or from onLayout.
	 */
	public final void applyPendingLayout(int width) {
		if (pendingChange.applied) {
			return;
		}

		// Animated changes already hold their final data, so a plain layout yields the target
		// positions.
		if (pendingChange.animated) {
			layoutSections(width, false, false);
		} else {
			// Collapse with the rows still in the data: shrink the owner so every other section
			// gets its collapsed offset, reset all sections, restore the owner's count so it lays
			// out with all rows attached, then shrink again so later height math sees the
			// collapsed size.
			HistorySection owner = pendingChange.findSectionAt(pendingChange.from);
			int count = pendingChange.count;
			owner.itemCount -= count;
			updateSectionOffsets();
			for (HistorySection section : sections) {
				section.reset();
			}
			owner.itemCount += count;
			layoutSections(width, true, false);
			owner.itemCount -= count;
		}

		// The fresh snapshot is the animation target; if nothing moves or resizes, the change
		// finishes immediately.
		pendingChange.snapshot = buildSnapshot();
		if (!SectionAnimator.animateChanges(sectionAnimator, pendingChange.from,
				pendingChange.snapshot, milestoneBitmap.getWidth())) {
			pendingChange.applied = true;
			actionRunner.onAnimationsFinished();
		} else {
			pendingChange.applied = true;
		}
	}

	/**
	 * Two-column example: fullWidth 1000 and a 40 px bitmap give indexedWidth 480 and sectionWidth
	 * 520, so left-column sections span 0..520 and right-column ones 480..1000, overlapping by the
	 * bitmap margin each section reserves.
	 */
	public final void layoutSections(int width, boolean expanded, boolean inflate) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		// During an animated change, scope is the set of sections attached when the change began
		// rather than the viewport, so every section that animates stays attached.
		final boolean pinnedChange = this.pendingChange != null && this.pendingChange.animated;

		int fullWidth = width - paddingRight - paddingLeft;
		int pinnedWidth = milestoneBitmap.getWidth();
		int indexedWidth;
		int sectionWidth;
		if (twoColumnLayout) {
			indexedWidth = (fullWidth - pinnedWidth) / 2;
			sectionWidth = pinnedWidth + indexedWidth;
		} else {
			indexedWidth = fullWidth;
			sectionWidth = fullWidth;
		}

		int sectionWidthSpec = MeasureSpec.makeMeasureSpec(sectionWidth, MeasureSpec.EXACTLY);
		int sectionHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int childIndex = 0;
		for (HistorySection section : sections) {
			boolean wasInList = section.getParent() != null;
			boolean inScope;

			if (pinnedChange) {
				int position = section.firstPosition;
				// Sections past the change point are moved back by count so they compare with the
				// pre-change positions.
				if (position > pendingChange.index) {
					position -= pendingChange.count;
				}

				inScope = pendingChange.rangeStart <= position
						&& position <= pendingChange.rangeEnd;
			} else {
				int sectionTop = section.getOffsetY();
				int sectionBottom = sectionTop + section.getSectionHeight();
				int viewTop = getScrollY();
				int viewBottom = viewTop + viewHeight;
				inScope = sectionBottom > viewTop && sectionTop < viewBottom;
			}

			// Out-of-scope sections return their row views to the pools.
			if (!inScope) {
				if (wasInList) {
					removeViewInLayout(section);
				}
				section.reset();
				continue;
			}

			if (!wasInList) {
				ViewGroup.LayoutParams params = section.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(section, childIndex, params, true);
			}

			int sectionLeft = paddingLeft;
			if (section.pinned) {
				sectionLeft += indexedWidth;
			}

			int sectionTop = section.getOffsetY();
			int sectionRight = sectionLeft + sectionWidth;
			// A new or invalidated section needs a full measure and layout, whose onLayout lays
			// out its rows; a valid one is only moved and its rows refreshed.
			if (!section.isLayoutValid()) {
				section.measure(sectionWidthSpec, sectionHeightSpec);
				section.layout(sectionLeft, sectionTop, sectionRight,
						sectionTop + section.getSectionHeight());
			} else {
				section.offsetLeftAndRight(sectionLeft - section.getLeft());
				section.offsetTopAndBottom(sectionTop - section.getTop());
				section.layoutChildren(expanded, inflate);
			}
			childIndex++;
		}
		invalidate();
	}

	/**
	 * Single-column mode stacks sections. Two-column mode puts a section in the left column while
	 * that column's bottom is at or above the right column's next slot, else in the right column,
	 * which starts headerHeight lower and skips an item row when both columns end level. Example
	 * with headerHeight 96 and heights 192, 144, 96: first left at 0, second right at 96, third
	 * left at 192 (192 <= 240).
	 */
	public final void updateSectionOffsets() {
		int pinnedOffset = 0;
		int indexedOffset = 0;
		int nextSectionAt = pinnedOffset + headerHeight;
		for (HistorySection section : sections) {
			if (pinnedOffset == nextSectionAt) {
				nextSectionAt += itemHeight;
			}

			int sectionHeight = section.getSectionHeight();

			// The local flag pinned selects the left column, where the section is unpinned;
			// right-column sections are the pinned ones.
			boolean pinned = !twoColumnLayout || pinnedOffset <= nextSectionAt;
			if (pinned) {
				section.setOffsetY(pinnedOffset);
				pinnedOffset += sectionHeight;
				section.unpin();
			} else {
				section.setOffsetY(nextSectionAt);
				nextSectionAt += sectionHeight;
				section.pin();
			}

			indexedOffset = pinnedOffset;
		}
		// indexedOffset always equals the left column's bottom, so content height is the taller
		// column.
		contentHeight = Math.max(indexedOffset, nextSectionAt);
	}

	/**
	 * The minimum fling velocity is scaled up by a resource multiplier, so a fling must be firmer
	 * to dismiss a row.
	 */
	public final void init(Context context, AttributeSet attrs) {
		edgeEffect = EdgeEffectHelper.create(this, context, attrs);

		twoColumnLayout = context.getResources().getBoolean(R.bool.history_two_column_layout);

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		int minFlingMultiplier = getContext().getResources().getInteger(
				R.integer.swipe_min_fling_velocity_scale);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * minFlingMultiplier;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		animDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * A mode switch changes header height, divider width and every section's column and offset.
	 */
	public void setTwoColumnLayout(boolean twoColumnLayout) {
		if (this.twoColumnLayout != twoColumnLayout) {
			this.twoColumnLayout = twoColumnLayout;
			updateDimensions();
			updateDividerWidth();
			buildSections();
		}
	}

	/**
	 * Two-column example: header 60 plus bitmap 30 gives 90, which with itemHeight 48 rounds up to
	 * 96.
	 */
	public final void updateDimensions() {
		itemHeight = getResources().getDimensionPixelSize(R.dimen.history_item_height);
		int sectionHeaderHeight = getResources().getDimensionPixelSize(R.dimen.history_header_height);
		if (twoColumnLayout) {
			sectionHeaderHeight += milestoneBitmap.getHeight();
			headerHeight = ((sectionHeaderHeight + itemHeight - 1) / itemHeight) * itemHeight;
		} else {
			headerHeight = sectionHeaderHeight;
		}
	}

	/**
	 * 2 px when the bitmap width is even, 1 px when odd.
	 */
	public final void updateDividerWidth() {
		Resources res = getResources();
		int bitmapWidth = milestoneBitmap.getWidth();
		dividerWidth = (bitmapWidth % 2 == 0 ? 2 : 1);
		if (!twoColumnLayout) {
			res.getDimensionPixelSize(R.dimen.section_underline_thickness);
		}
	}

	public void buildSections() {
		if (!this.sections.isEmpty()) {
			recycledSections.addAll(this.sections);
			this.sections.clear();
		}

		for (HistorySection section : recycledSections) {
			section.reset();
		}

		List<HistorySection> sections = this.sections;

		List<HistorySection> newSections = new ArrayList<>();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int index = 0; index < count; ++index) {
			adapter.getEntryAt(index);

			int howMany = 0;
			int firstItem = index + 1;

			int c = adapter.getCount();
			int next = firstItem;
			while (next < c && adapter.getEntryAt(next).getType() != HistoryAdapter.EntryType.SECTION) {
				howMany++;
				next++;
			}

			if (howMany < 1) {
				continue;
			}

			HistorySection section;
			if (recycledSections.isEmpty()) {
				section = new HistorySection(getContext());
			} else {
				section = recycledSections.remove(0);
			}
			section.setRange(index, howMany + 1);
			newSections.add(section);
			index += howMany;
		}

		sections.addAll(newSections);
		updateSectionOffsets();
		recycledSections.clear();
	}

	public final void scrollToY(int y) {
		if (y == getScrollY()) {
			return;
		}

		scrollTo(getScrollX(), y);
	}

	/**
	 * The view measures as tall as its content, so the range is measured height minus viewport;
	 * e.g. 2000 measured with an 800 viewport gives 1200.
	 */
	public final int getMaxScrollY() {
		return Math.max(0, getMeasuredHeight() - viewHeight);
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * A tap that ends a scroll is ignored; scrolling is cleared on the next down.
	 */
	@Override
	public void onClick(View v) {
		if (scrolling) {
			return;
		}

		int position = getPosition(v);
		long id = getSelectionId();
		OnItemClickListener listener = getOnItemClickListener();
		if (listener != null) {
			listener.onItemClick(this, v, position, id);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setTwoColumnLayout(getResources().getBoolean(R.bool.history_two_column_layout));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		gestureDetector = new GestureDetector(getContext(), new GestureHandler());
		gestureDetector.setOnDoubleTapListener(null);
		milestoneBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.history_milestone)).getBitmap();
		updateDividerWidth();
		linePaint.setColor(ContextCompat.getColor(getContext(), R.color.tablet_history_line));
		setWillNotDraw(false);
	}

	/**
	 * Rows see touches first; the detector's result decides when the stream is taken from them for
	 * scrolling.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * With no pending change only visible rows are attached; with one, applyPendingLayout carries
	 * it out once.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (pendingChange == null) {
			layoutSections(width, false, true);
		} else {
			applyPendingLayout(width);
		}
	}

	/**
	 * A consumed long click sets longPressed, which stops onTouch from starting a swipe until the
	 * next down.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (scrolling) {
			return false;
		}

		int position = getPosition(v);
		long id = getSelectionId();
		OnItemLongClickListener listener = getOnItemLongClickListener();
		if (listener == null) {
			return false;
		}

		if (listener.onItemLongClick(this, v, position, id)) {
			longPressed = true;
			return true;
		}

		return false;
	}

	/**
	 * Measured height is at least contentHeight plus padding, so scrolling moves this view's own
	 * content. A width change makes every section remeasure its rows, and the scroll offset is
	 * clamped afterwards in case the content shrank.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int paddingV = getPaddingTop() + getPaddingBottom();
		viewHeight = height;
		if (width != getMeasuredWidth()) {
			for (HistorySection section : sections) {
				section.invalidateLayout();
			}
		}
		setMeasuredDimension(width, Math.max(height, contentHeight + paddingV));
		scrollToY(Math.max(0, Math.min(getScrollY(), getMaxScrollY())));
	}

	/**
	 * Accepts both the Bundle from onSaveInstanceState and a plain parent state.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			scrollToY(bundle.getInt("scrollY", 0));
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt("scrollY", getScrollY());
		return bundle;
	}

	/**
	 * Each scroll step relayouts sections so rows entering the viewport are attached and leaving
	 * ones recycled.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		layoutSections(getMeasuredWidth(), false, true);
		if (scrollListener != null) {
			scrollListener.onScrollChanged();
		}
	}

	/**
	 * Touch listener on every non-header row: tracks a horizontal swipe that moves and fades the
	 * row, and on release either flies it off-screen to be removed or springs it back.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int width = getWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			longPressed = false;

			if (scrolling) {
				break;
			}

			touchDown.set(event.getRawX(), event.getRawY());
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = null;
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			// Forwarding the down keeps the row's normal press and click handling; returning true
			// keeps move and up events coming here.
			v.onTouchEvent(event);
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || scrolling || dismissing) {
				break;
			}
			if (longPressed) {
				break;
			}

			velocityTracker.addMovement(event);
			float delta = event.getRawX() - touchDown.x;
			float deltaY = event.getRawY() - touchDown.y;
			// A swipe starts when horizontal travel exceeds twice the vertical and half the touch
			// slop, e.g. slop 16 needs more than 8 px.
			if (Math.abs(delta) > Math.abs(deltaY) * 2 && Math.abs(delta) > touchSlop / 2) {
				swiping = true;
				// Parents stop intercepting, and the row gets a cancel so its pending press or
				// click does not fire.
				requestDisallowInterceptTouchEvent(true);

				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				v.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if (swiping) {
				v.setTranslationX(delta);
				// Alpha falls linearly to 0 at half the width: a quarter-width drag gives 0.5.
				v.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(delta) / width)));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null || !swiping) {
				break;
			}
			float delta = event.getRawX() - touchDown.x;
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(swipeVelocityUnit);
			float velocityX = Math.abs(velocityTracker.getXVelocity());
			float velocityY = Math.abs(velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// Dismiss when dragged past half the width, or flung mostly horizontally with a speed
			// within the fling bounds; direction comes from the drag or the fling.
			if (Math.abs(delta) > width / 2) {
				dismiss = true;
				dismissRight = delta > 0;
			} else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
					&& velocityY < velocityX) {
				dismiss = true;
				dismissRight = velocityTracker.getXVelocity() > 0;
			}
			if (dismiss) {
				animatingOut = true;
				dismissing = true;
				// SwipeEndListener captures the row's entry now, when the fly-out starts.
				v.animate()
						.translationX(dismissRight ? width : -width)
						.alpha(0)
						.setDuration(animDuration)
						.setListener(new SwipeEndListener(v));
			} else {
				// Clearing the listener keeps an earlier dismissal listener on the view's shared
				// animator from firing for this snap-back.
				v.animate()
						.translationX(0)
						.alpha(1)
						.setDuration(animDuration)
						.setListener(null);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = null;
			touchDown.set(0, 0);
			swiping = false;
			break;
		}
		}
		return false;
	}

	/**
	 * Always claims the event so the detector sees whole gestures, including ones starting between
	 * rows.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	/**
	 * The divider is drawn before the children so sections paint over it; edge glows come last, on
	 * top.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (twoColumnLayout) {
			int dividerStart = BuilderUtil.scaleOffsetInt(w, dividerWidth, 2, getPaddingLeft());

			dividerRect.set(dividerStart, 0, dividerStart + dividerWidth, getMeasuredHeight());
			canvas.drawRect(dividerRect, linePaint);
		}

		super.dispatchDraw(canvas);

		edgeEffect.draw(canvas, this, 0, getTopFadingEdgeStrength(), 0,
				getBottomFadingEdgeStrength());
	}

	@Override
	public int getVerticalFadingEdgeLength() {
		return edgeEffect.fadingEdgeLength;
	}

	/**
	 * Fling step posted by GestureHandler.onFling, repeating about every 16 ms. It stops once a
	 * change starts animating, the scroller finishes, or the position reaches either edge,
	 * clamping y to 0..max.
	 */
	@Override
	public void run() {
		if (isAnimating()) {
			scroller.abortAnimation();
			scroller = null;
			return;
		}

		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int maxY = getMaxScrollY();
		if (scroller.isFinished() || y <= 0 || y >= maxY) {
			y = Math.min(maxY, Math.max(0, y));
			scroller.abortAnimation();
			scroller = null;
		} else {
			postDelayed(this, 16L);
		}

		scrollToY(y);
	}

	/**
	 * While animating only dataChanged is set; ActionRunner's notify after the animation brings
	 * the refresh back here. Re-setting the empty view makes AdapterView re-check whether to show
	 * it.
	 */
	public final void refreshData() {
		if (isAnimating()) {
			pendingChange.dataChanged = true;
		} else {
			View selectedView = getEmptyView();
			if (selectedView != null) {
				setEmptyView(null);
				setEmptyView(selectedView);
			}
			buildSections();
			requestLayout();
		}
	}

	/**
	 * top is the computed offset rather than the laid-out top; left is getX, which includes any
	 * running translation.
	 */
	public static class SectionSnapshot {
		public final HistorySection section;
		public final int top;
		public final int height;
		public final int left;

		public SectionSnapshot(HistorySection section) {
			this.section = section;
			top = section.getOffsetY();
			left = (int) section.getX();
			height = section.getSectionHeight();
		}
	}

	/**
	 * One expand, collapse, insert or remove: index is the entry before the affected rows, count
	 * how many rows follow it, and animated is true when the data already holds the new state.
	 */
	public static class ChangeState {
		public final SnapshotList from;
		public final int index;
		public final int count;
		public final boolean animated;
		public final int rangeStart;
		public final int rangeEnd;
		public SnapshotList snapshot;
		public boolean applied;
		public boolean dataChanged;

		public ChangeState(SnapshotList from, int index, int count, boolean animated) {
			this.from = from;
			this.index = index;
			this.count = count;
			this.animated = animated;

			// With no section attached these stay at MAX and MIN, so no section is in scope during
			// the change.
			int start = Integer.MAX_VALUE;
			int end = Integer.MIN_VALUE;

			for (SectionSnapshot snapshot : from.sections) {
				HistorySection section = snapshot.section;
				if (section.isDetached()) {
					continue;
				}
				start = Math.min(section.firstPosition, start);
				end = Math.max(section.firstPosition, end);
			}

			rangeStart = start;
			rangeEnd = end;
		}

		/**
		 * Uses the live section's current range, not snapshot values; returns null when no section
		 * contains index.
		 */
		public HistorySection findSectionAt(SnapshotList headers) {
			for (SectionSnapshot snapshot : headers.sections) {
				HistorySection section = snapshot.section;
				int sectionEnd = section.firstPosition + section.itemCount;
				if (section.firstPosition <= index && index < sectionEnd) {
					return section;
				}
			}
			return null;
		}
	}

	public static class SectionAnimator extends AnimatorListenerAdapter //
			implements ValueAnimator.AnimatorUpdateListener {
		public final AnimationCallback callback;
		public int pendingAnimations = 0;

		public SectionAnimator(AnimationCallback callback) {
			this.callback = callback;
		}

		public static boolean animateChanges(SectionAnimator animator, //
				SnapshotList from, SnapshotList to, int paddingTop) {
			return animator.animateChanges(from, to, paddingTop);
		}

		/**
		 * Slides each still-attached section from its old place by setting translation to old
		 * minus new and animating it to zero. A horizontal move is widened by padding, e.g. dx 480
		 * with padding 40 becomes 520, and also drives expandProgress through a 0..1 animator.
		 * Returns false without animating when section counts differ.
		 */
		public final boolean animateChanges(SnapshotList from, SnapshotList to, int padding) {
			int fromSize = from.sections.size();
			int toSize = to.sections.size();
			if (fromSize != toSize) {
				return false;
			}

			for (int i = 0; i < from.sections.size(); i++) {
				SectionSnapshot sourceSnapshot = from.sections.get(i);
				SectionSnapshot targetSnapshot = to.sections.get(i);
				HistorySection target = targetSnapshot.section;
				if (target.isDetached()) {
					continue;
				}
				int dx = sourceSnapshot.left - targetSnapshot.left;
				int dy = sourceSnapshot.top - targetSnapshot.top;
				if (dx != 0 || dy != 0) {
					if (dx != 0) {
						dx = dx > 0 ? dx + padding : dx - padding;
						pendingAnimations++;
						ValueAnimator animator = ValueAnimator
								.ofFloat(0f, 1f)
								.setDuration(400);
						animator.setInterpolator(Interpolators.DECELERATE);
						animator.addListener(this);
						animator.addUpdateListener(this);
						animator.start();
					}

					pendingAnimations++;
					target.setTranslationX(dx);
					target.setTranslationY(dy);
					target.animate()
							.setInterpolator(Interpolators.DECELERATE)
							.translationX(0).translationY(0)
							.setDuration(400)
							.setListener(this);
				}
				// Height changes animate expandRemaining via its setter by name: growing by 96
				// runs 96 to 0, shrinking by 96 runs 1 to 96. Starting at 1 keeps the value
				// non-zero, which drawChild needs to apply its effect.
				if (sourceSnapshot.height != targetSnapshot.height) {
					pendingAnimations++;
					int heightDelta = targetSnapshot.height - sourceSnapshot.height;
					ObjectAnimator animator = ObjectAnimator.ofInt(target, "expandRemaining",
							heightDelta > 0 ? heightDelta : 1, heightDelta > 0 ? 0 : -heightDelta)
							.setDuration(400);
					animator.setInterpolator(Interpolators.DECELERATE);
					animator.addListener(this);
					animator.start();
				}
			}
			// pendingAnimations is not reset per call, so it counts every animator still running.
			return pendingAnimations != 0;
		}

		/**
		 * The last ending animator finishes the change through ActionRunner.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			pendingAnimations--;
			if (pendingAnimations == 0) {
				((ActionRunner) callback).onAnimationsFinished();
			}
		}

		/**
		 * Needs pendingChange and its snapshot to stay set while the animator runs.
		 */
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			AnimationCallback callback = this.callback;
			HistoryAdapterView view = ((ActionRunner) callback).outer();
			float progress = (Float) animation.getAnimatedValue();
			for (SectionSnapshot section : view.pendingChange.snapshot.sections) {
				if (section.section.isAnimated()) {
					section.section.setExpandProgress(progress);
				}
			}
		}

		public interface AnimationCallback {
		}
	}

	public static class SnapshotList {
		public final List<SectionSnapshot> sections;

		public SnapshotList(List<SectionSnapshot> sections) {
			this.sections = sections;
		}
	}

	public interface ScrollListener {
		void onScrollChanged();
	}

	public final class SwipeEndListener extends AnimatorListenerAdapter {
		public final HistoryAdapterView adapterView = HistoryAdapterView.this;
		public final View view;
		public final int position;
		public final HistoryAdapter.Entry entry;

		/**
		 * Captures position and entry at fly-out start and marks movingEntry so relayouts keep the
		 * row off to the right.
		 */
		public SwipeEndListener(View view) {
			this.view = view;
			position = positionOf(HistoryAdapterView.this, view);
			entry = adapter.getEntryAt(position);
			movingEntry = entry;
		}

		/**
		 * Restores the view's look before it is reused, then asks the adapter to remove the entry;
		 * header rows are never removed here.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			view.setAlpha(1f);
			view.setTranslationX(0);
			animatingOut = false;
			switch (entry.getType()) {
			case GROUP:
				HistoryAdapter.Group group = (HistoryAdapter.Group) entry;
				adapter.removeGroup(group, position, new GroupRemovedCallback(this));
				break;
			case ITEM:
				HistoryAdapter.Item item = (HistoryAdapter.Item) entry;
				adapter.removeItem(item, position, new ItemRemovedCallback(this));
				break;
			case SECTION:
				break;
			}
		}
	}

	/**
	 * A section's rows are positions firstPosition..firstPosition+itemCount-1, row 0 being the
	 * header; only rows firstChildIndex..lastChildIndex are attached, with childViews[i] holding
	 * row firstChildIndex + i.
	 */
	public class HistorySection extends ViewGroup {
		public final List<View> childViews = new LinkedList<>();
		public final Rect rect = new Rect();
		public final int[] visibleRange = new int[2];
		public int firstPosition;
		public int itemCount;
		public int offsetY;
		public boolean pinned;
		public int leftX;
		public int firstChildIndex = -1;
		public int lastChildIndex = -1;
		public int measureWidthSpec;
		public int measureHeightSpec;
		public int expandRemaining;
		public int pendingBottom = -1;

		public boolean laidOut;

		public float expandProgress = -1;

		public HistorySection(Context context) {
			super(context);
		}

		public int getOffsetY() {
			return offsetY;
		}

		public void setOffsetY(int offsetY) {
			this.offsetY = offsetY;
		}

		public void pin() {
			pinned = true;
		}

		public void unpin() {
			pinned = false;
		}

		@Override
		public boolean drawChild(Canvas canvas, View child, long drawingTime) {
			int position = getPosition(child);
			Integer saveCount = null;
			// While expandRemaining is non-zero, rows after the changed range draw shifted up by
			// it, and changed rows draw only above previousFrameBottom. Example: pendingBottom
			// 300, count 2, itemHeight 48, expandRemaining 96 gives 300, hiding both rows; at 0
			// the edge is 396 and both show.
			if (expandRemaining != 0) {
				ChangeState pendingChange = HistoryAdapterView.this.pendingChange;
				int pendingStart = pendingChange.index + 1;
				int pendingEnd = pendingStart - 1 + pendingChange.count;
				if (position > pendingEnd) {
					saveCount = Integer.valueOf(canvas.save());
					canvas.translate(0, -expandRemaining);
				} else if (position >= pendingStart) {
					int previousFrameBottom = pendingBottom + pendingChange.count * itemHeight
							- expandRemaining;
					if (child.getTop() > previousFrameBottom) {
						return false;
					}
					if (child.getBottom() >= previousFrameBottom) {
						saveCount = Integer.valueOf(canvas.save());
						canvas.clipRect(0, 0, canvas.getWidth(), previousFrameBottom);
					}
				}
			}

			boolean morePainting = super.drawChild(canvas, child, drawingTime);
			if (saveCount != null) {
				canvas.restoreToCount(saveCount.intValue());
			}

			return morePainting;

		}

		@Override
		public void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);

			if (childViews.isEmpty()) {
				return;
			}

			View firstChild = childViews.get(0);
			HistoryAdapter.Entry entry = getEntry(firstChild);
			if (entry.getType() != HistoryAdapter.EntryType.SECTION) {
				return;
			}

			// Draws the milestone bitmap just below the header row: right of it for left-column
			// sections, and for right-column ones in the margin left of it. While animated,
			// subtracting translationX keeps the bitmap still relative to the parent as the
			// section slides.
			if (twoColumnLayout) {
				int left = firstChild.getWidth();
				int localLeft = firstChild.getLeft() + left;
				int top = firstChild.getTop() + firstChild.getHeight();
				int right = left + milestoneBitmap.getWidth();
				if (isAnimated()) {
					if (pinned) {
						localLeft -= getTranslationX() + right;
					} else {
						localLeft -= getTranslationX();
					}
				} else if (pinned) {
					localLeft -= right;
				}
				canvas.drawBitmap(milestoneBitmap, localLeft, top, null);
			}
		}

		public boolean isAnimated() {
			return expandProgress >= 0 || getTranslationX() != 0;
		}

		public boolean isDetached() {
			return getParent() == null;
		}

		/**
		 * itemCount includes the header row: 4 rows with header 96 and item 48 give 96 + 3*48 =
		 * 240, plus padding.
		 */
		public int getSectionHeight() {
			return getPaddingTop() + getPaddingBottom()
					+ headerHeight + itemHeight * (itemCount - 1);
		}

		/**
		 * Detaches and recycles every row and forces a full layout next time.
		 */
		public void reset() {
			firstChildIndex = lastChildIndex = -1;
			invalidateLayout();
			removeAllViewsInLayout();
			if (childViews.isEmpty()) {
				return;
			}
			recycleAll(childViews);
		}

		/**
		 * Right-column sections reserve the bitmap width at their left. All rows are attached
		 * while a change is pending; any expand state is then cleared.
		 */
		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			leftX = getPaddingLeft();
			if (pinned) {
				leftX += milestoneBitmap.getWidth();
			}
			laidOut = true;

			layoutChildren(true, pendingChange == null);

			setExpandRemaining(0);
			setExpandProgress(-1);
		}

		public boolean isLayoutValid() {
			return laidOut;
		}

		public void invalidateLayout() {
			laidOut = false;
			requestLayout();
		}

		@Tracked
		@NonNullAnnotation
		public void setExpandRemaining(int expandRemaining) {
			if (this.expandRemaining != expandRemaining) {
				this.expandRemaining = expandRemaining;
				invalidate();
			}
		}

		public void setExpandProgress(float expandProgress) {
			if (this.expandProgress != expandProgress) {
				this.expandProgress = expandProgress;
				invalidate();
			}
		}

		/**
		 * Attaches the rows overlapping the viewport, reusing rows still in range and recycling
		 * the rest.
		 */
		public final void layoutChildren(boolean force, boolean layoutAll) {
			int[] range = visibleRange;
			int indexedOffset;

			HistoryAdapterView parent = (HistoryAdapterView) getParent();
			int viewTop = parent.getScrollY();
			int viewBottom = viewTop + parent.getViewHeight();
			int localViewTop = getOffsetY();
			int localViewBottom = localViewTop + getSectionHeight();
			// Visible slice of this section in section-local pixels, empty when off-screen.
			if (localViewTop < viewBottom && localViewBottom > viewTop) {
				int localOffsetBottom = Math.min(viewBottom, localViewBottom) - localViewTop;
				int localOffsetTop = Math.max(viewTop, localViewTop) - localViewTop;
				range[0] = localOffsetTop;
				range[1] = localOffsetBottom;
			} else {
				range[0] = range[1] = 0;
			}

			int top = range[0];
			int bottom = range[1];

			// Row 0 is the header slot: header 96, item 48, slice 200..500 and 20 rows give first
			// 1 + 104/48 = 3 and last 3 + ceil(300/48) = 10.
			if (top <= headerHeight) {
				range[0] = 0;
			} else {
				range[0] = 1 + (top - headerHeight) / itemHeight;
			}
			range[1] = Math.min(itemCount - 1, range[0]
					+ (bottom - top + itemHeight - 1) / itemHeight);

			int first = range[0];
			// When layoutAll is false every row to the end is attached, so rows moving into view
			// during an animation already exist.
			int last = layoutAll ? range[1] : itemCount - 1;

			// Unforced calls with an unchanged range do nothing.
			if (!force && first == firstChildIndex && last == lastChildIndex) {
				return;
			}

			View view;
			boolean measure;
			if (firstChildIndex >= 0 && lastChildIndex >= 0) {
				// Overlapping ranges keep shared rows: rows beyond last are removed at one fixed
				// list index, since each removal shifts the rest down, and rows before first from
				// the front.
				if (first <= lastChildIndex && last >= firstChildIndex) {
					for (int i = last + 1, index = i - firstChildIndex; i <= lastChildIndex; ++i) {
						view = childViews.remove(index);
						removeViewInLayout(view);
						recycleView(view);
					}

					for (int i = firstChildIndex; i < first; ++i) {
						view = childViews.remove(0);
						removeViewInLayout(view);
						recycleView(view);
					}
				} else {
					removeAllViewsInLayout();
					recycleAll(childViews);
				}
			}

			// pendingBottom is recorded again by saveBottom for the row at the change index.
			if (pendingChange != null && !pendingChange.applied) {
				pendingBottom = -1;
			}

			indexedOffset = getPaddingTop();
			if (first > 0) {
				indexedOffset += headerHeight + itemHeight * (first - 1);
			}

			for (int index = first; index <= last; ++index) {
				// firstChildIndex still holds the old range here; rows before it are inserted at
				// the front, keeping list index equal to row minus first.
				boolean attached = index >= firstChildIndex && index <= lastChildIndex;

				if (attached) {
					view = childViews.get(index - first);
					// Rows already laid out stay in place unless forced.
					if (!force) {
						saveBottom(view);
						indexedOffset += index == 0 ? headerHeight : itemHeight;
						continue;
					}
				} else {
					if (index == 0) {
						view = getItemView(recycledSectionViews.isEmpty() ? null
								: recycledSectionViews.remove(0), firstPosition);
					} else {
						view = getItemView(recycledItemViews.isEmpty() ? null
								: recycledItemViews.remove(0), firstPosition + index);
						view.setTag(R.id.history_entry_force_measure, Boolean.TRUE);
						view.requestLayout();
					}
					childViews.add(index - first, view);
					addChildAt(view, index - first);
				}

				Object tag = view.getTag(R.id.history_entry_force_measure);
				measure = view.getMeasuredWidth() != MeasureSpec.getSize(measureWidthSpec)
						|| (tag != null && ((Boolean) tag).booleanValue());

				if (measure) {
					view.measure(measureWidthSpec, measureHeightSpec);
					view.setTag(R.id.history_entry_force_measure, null);
				}

				// The header sits at the bottom of its slot: slot 96 and measured 60 put its top
				// 36 below the slot start; two-column mode also subtracts its bottom padding.
				if (index == 0) {
					int height = view.getMeasuredHeight();
					int padding = headerHeight - height;
					if (twoColumnLayout) {
						padding -= view.getPaddingBottom();
					}
					view.layout(leftX, indexedOffset + padding, leftX
							+ view.getMeasuredWidth(), height + indexedOffset + padding);
				} else {
					int listLeft = leftX;
					int viewLeft = listLeft;
					HistoryAdapter.Entry entry = adapter.getEntryAt(getPosition(view));
					// The row being swiped away stays shifted right by its own width.
					if (movingEntry == entry) {
						viewLeft = view.getMeasuredWidth();
					}
					view.layout(viewLeft, indexedOffset, viewLeft
							+ view.getMeasuredWidth(), view.getMeasuredHeight() + indexedOffset);
					view.setOnClickListener(HistoryAdapterView.this);
					view.setOnLongClickListener(HistoryAdapterView.this);
					view.setOnTouchListener(HistoryAdapterView.this);
				}
				saveBottom(view);
				indexedOffset += index == 0 ? headerHeight : itemHeight;
			}

			firstChildIndex = first;
			lastChildIndex = last;

			invalidate();
		}

		/**
		 * drawChild uses this bottom as the edge below which changed rows are revealed.
		 */
		public final void saveBottom(View child) {
			if (pendingChange != null && !pendingChange.applied) {
				if (positionOf(HistoryAdapterView.this, child) == pendingChange.index) {
					pendingBottom = child.getBottom();
				}
			}
		}

		public final void addChildAt(View view, int index) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(view, index, params, true);
		}

		/**
		 * Rows get the section width minus padding and, in two-column mode, minus the bitmap
		 * margin; the section's height comes from its row count, not its rows.
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
			int specWidth = selfWidth - getPaddingLeft() - getPaddingRight();
			int width = specWidth;

			if (HistoryAdapterView.this.twoColumnLayout) {
				width -= milestoneBitmap.getWidth();
			}

			measureWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			measureHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			setMeasuredDimension(selfWidth, getSectionHeight());
		}

		/**
		 * A new range invalidates the bound rows, so all are dropped.
		 */
		public void setRange(int index, int itemCount) {
			if (this.firstPosition == index && this.itemCount == itemCount) {
				return;
			}
			this.firstPosition = index;
			this.itemCount = itemCount;
			reset();
		}
	}

	public class GestureHandler extends SmoothScrollListener {
		/**
		 * Any running fling is cancelled first. The scroller may overshoot 10000 px each way; run
		 * clamps and stops at the edges. velocityY is negated because the scroll offset moves
		 * opposite to the finger.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (velocityY == 0f) {
				return false;
			}

			if (scroller != null) {
				scroller.abortAnimation();
				removeCallbacks(HistoryAdapterView.this);
				scroller = null;
			}

			if (isAnimating()) {
				return false;
			}

			scroller = new Scroller(getContext());
			int maxY = getMaxScrollY();
			if (maxY > 0) {
				int y = getScrollY();
				scroller.fling(0, y, 0, (int) -velocityY, 0, 0, -10000, maxY + 10000);
				post(HistoryAdapterView.this);
				return true;
			}

			return false;
		}

		@Override
		public boolean onScrollDelta(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Ignore the events if we are animating or
			// if swiped to delete
			if (isAnimating() || animatingOut) {
				return false;
			}

			// Scrolling starts only after vertical travel from the down exceeds touch slop, then
			// applies the delta clamped to the range; once set, scrolling suppresses row clicks
			// and swipes.
			if (Math.abs(e1.getY() - e2.getY()) > touchSlop) {
				scrolling = true;

				int y = getScrollY() + (int) distanceY;
				y = Math.max(0, Math.min(y, getMaxScrollY()));
				scrollToY(y);
				return true;
			}
			return false;
		}

		/**
		 * Clears scrolling at each down without consuming it, so rows still get the gesture.
		 */
		@Override
		public boolean shouldConsumeDown(MotionEvent down) {
			scrolling = false;
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}
	}

	public class DataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			onDataChanged(HistoryAdapterView.this);
		}

		@Override
		public void onInvalidated() {
			onDataChanged(HistoryAdapterView.this);
		}
	}

	public static void onDataChanged(HistoryAdapterView view) {
		view.refreshData();
	}

	public class ActionRunner implements SectionAnimator.AnimationCallback {
		public final Runnable notifyRunnable = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		public Runnable pendingAction;

		/**
		 * A collapse whose data did not change meanwhile now removes its count rows after index.
		 * Clearing pendingChange, running the resetter and notifying the adapter are posted, so
		 * they happen after the current animation callback; the notify re-enters refreshData,
		 * which now rebuilds.
		 */
		public void onAnimationsFinished() {
			ChangeState change = pendingChange;
			if (!change.animated && !change.dataChanged) {
				for (int i = 0; i < change.count; ++i) {
					HistoryAdapterView.this.adapter.entries.remove(change.index + 1);
				}
			}

			post(new Runnable() {
				@Override
				public void run() {
					HistoryAdapterView.this.pendingChange = null;

					if (pendingAction != null) {
						pendingAction.run();
						pendingAction = null;
					}

					notifyRunnable.run();
				}
			});
		}

		final HistoryAdapterView outer() {
			return HistoryAdapterView.this;
		}
	}
}
