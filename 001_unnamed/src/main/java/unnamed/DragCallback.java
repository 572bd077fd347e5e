/*
 * Handles dragging favourites on top of ItemTouchHelper callbacks. While an item is dragged, a
 * bitmap copy of it is drawn as a shadow in the container at the item's window position, and the
 * shadow's centre is tested against the visible drop buttons. onSelectedChanged records where a
 * drag starts and updates the placeholder. The hover fields and overTrash decide whether the item
 * is hidden once it is no longer actively dragged, and a fullscreen flag kept current from the
 * event bus controls the status bar correction.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.browser.FullscreenModeChangedEvent;
import com.opera.android.dragndrop.DragAreaDropButton;
import com.opera.android.favorites.gridpager.GridPagerLayoutManager;
import com.opera.android.settings.SettingsManager;

public class DragCallback implements DragHandler, GridPagerLayoutManager.PageChangeListener {
	public final FavoriteAdapter itemManager;
	public final ReorderableLayout container;
	public final FavoritesAdapter adapter;
	public final DragState state = new DragState();
	public Handler handler;
	public int dragStartPosition;
	/**
	 * -1 means no position is recorded; resetHoverIfMoved acts only when hoverPosition is 0 or
	 * more.
	 */
	public int dragPosition = -1;
	public int hoverPosition = -1;

	/**
	 * Scratch arrays for view locations; isNear also writes windowLocation, so its contents hold
	 * only until the next location query.
	 */
	public int[] windowLocation = new int[2];
	public int[] screenLocation = new int[2];

	public DragCallbackListener callback;
	public boolean hovering;
	public View hoveredView;
	public int flags = 0;
	public boolean overTrash;
	public int hoverX;
	public int hoverY;
	public View dragShadow;

	public boolean fullscreen;

	public DragCallback(ReorderableLayout container, FavoritesAdapter listener, FavoriteAdapter manager, int mode) {
		this.container = container;
		this.itemManager = manager;
		adapter = listener;
		this.mode = mode;
		EventBus.register(new FullscreenListener());
	}

	public class FullscreenListener {
		@Subscribe
		public void onFullscreenModeChanged(FullscreenModeChangedEvent event) {
			fullscreen = event.fullscreen;
		}
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

		View view = viewHolder.itemView;

		if (isCurrentlyActive) {
			// Placeholder items get no shadow and no hit test while dragged.
			if (adapter.isPlaceholderAt(viewHolder.getLayoutPosition())) {
				return;
			}

			resetHoverIfMoved(viewHolder.itemView);
			showDragShadow(view, true);
		}
		else {
			// Once the item is no longer actively dragged, being over the trash or a hovered item
			// hides both the shadow and the item view; otherwise the shadow keeps following the
			// item, without hit testing, while it is still offset.
			if (overTrash || hovering) {
				if (dragShadow != null) {
					dragShadow.setVisibility(View.GONE);
				}
				viewHolder.itemView.setVisibility(View.GONE);
			}
			else if (dX != 0 || dY != 0) {
				showDragShadow(view, false);
			}
		}
	}

	public final void resetHoverIfMoved(View view) {
		// The hover is cleared, and the hovered view restored to its default drag state, only when
		// the dragged view has moved out of range.
		if (hoveredView != null && hoverPosition >= 0) {
			if (!isNear(view, hoveredView)) {
				itemManager.bindDetails(hoveredView, FavoriteItem.DragState.DEFAULT);
				hoverPosition = -1;
				hoveredView = null;
				hovering = false;
			}
		}
	}

	public final void showDragShadow(View view, boolean hitTest) {
		// The snapshot is taken once, from the drawing cache, and added to the container at the
		// item's size; later calls only move it.
		if (dragShadow == null) {
			ViewGroup overlay = container;
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			ImageView imageView = new ImageView(view.getContext());
			imageView.setImageBitmap(bitmap);
			overlay.addView(imageView, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
			dragShadow = imageView;
		}

		view.getLocationInWindow(windowLocation);

		dragShadow.setTranslationX(windowLocation[0]);
		int statusBarOffset;
		// The status bar height is subtracted only when neither the fullscreen event nor the
		// fullscreen setting is in effect; if the system dimension is not found the offset is 0.
		if (!fullscreen && LeanplumManager.getSettingsManager().getFullscreen() != SettingsManager.Fullscreen.ENABLED) {
			Resources resources = AppServices.appContext.getResources();
			int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
			statusBarOffset = identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
		}
		else {
			statusBarOffset = 0;
		}
		dragShadow.setTranslationY(windowLocation[1] - statusBarOffset);

		// The hit test uses the shadow's centre in container coordinates, e.g. location (100, 400)
		// with a 200x160 shadow tests (200, 480) less the status bar offset.
		if (windowLocation[0] > 0 && windowLocation[1] > 0 && hitTest) {
			// Set to 1 when any visible drop button contains the centre; with several hits, the
			// last one decides overTrash.
			int visibilityToggled = 0;
			for (ReorderableLayout.DragItem dragItem : container.copyItems()) {
				if (dragItem.view instanceof DragAreaDropButton && dragItem.view.getVisibility() == View.VISIBLE) {
					int x = windowLocation[0] + dragShadow.getWidth() / 2;
					int y = windowLocation[1] - statusBarOffset + dragShadow.getHeight() / 2;
					boolean hit = hitTest(dragItem, x, y);

					if (hit) {
						hoverX = x;
						hoverY = y;
						overTrash = ((DragAreaDropButton) dragItem.view).getDropType() == DragAreaTarget.TRASH_CAN;

						visibilityToggled = 1;
					}

					if (dragItem.view.getVisibility() == View.VISIBLE) {
						DragAreaDropButton button = (DragAreaDropButton) dragItem.view;
						if (button.getState() != DragAreaDropButton.Visibility.HIDDEN) {
							button.setState(hit ? DragAreaDropButton.Visibility.HOVERED : DragAreaDropButton.Visibility.SHOWN);
						}
					}
				}
			}

			// No button was hit, so the hover point and the trash flag are cleared.
			if (visibilityToggled == 0) {
				hoverX = 0;
				hoverY = 0;
				overTrash = false;
			}
		}
	}

	public int mode;

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (viewHolder == null) {
			return;
		}

		// Drag positions are only recorded for non-placeholder items.
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !adapter.isPlaceholderAt(viewHolder.getLayoutPosition())) {
			dragStartPosition = viewHolder.getAdapterPosition();
			dragPosition = dragStartPosition;
		}

		// Idle resets the placeholder; any other state reads the item at the selected position.
		if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
			adapter.resetPlaceholder();
		}
		else {
			FavoriteItem item = adapter.items.get(viewHolder.getLayoutPosition());
			if (item instanceof PlusButtonItem) {
				item.setActivated(false);
			}
			else {
				// A non-plus item marks the placeholder as removed and, when a listener is set,
				// reports the selection with the item's view.
				adapter.placeholder.setDragState(FavoriteItem.DragState.REMOVED);
				if (adapter.listener != null) {
					((GridPagerHolder.PagerSelectionListener) adapter.listener).onItemSelected(viewHolder.itemView, item);
				}
			}
		}
	}

	public void setCallback(DragCallbackListener callback) {
		this.callback = callback;
	}

	public static Rect tempRect = new Rect();

	public final boolean isNear(View draggedView, View view) {
		view.getLocationOnScreen(screenLocation);
		draggedView.getLocationOnScreen(windowLocation);

		// For a 120x160 view, the dragged view must be within 40 px horizontally and 40 px
		// vertically of it.
		int maxHorizontalDelta = (int) (view.getWidth() / 3f);
		int maxVerticalDelta = (int) (view.getHeight() / 4f);

		return
				Math.abs(windowLocation[0] - screenLocation[0]) <= maxHorizontalDelta &&
				Math.abs(windowLocation[1] - screenLocation[1]) <= maxVerticalDelta;
	}

	@Override
	public boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
		int currentPosition = current.getAdapterPosition();
		// Plus button items can neither be dragged over others nor dropped onto; a null target is
		// refused before its position is read.
		return !(adapter.items.get(currentPosition) instanceof PlusButtonItem)
				&& target != null
				&& !(adapter.items.get(target.getAdapterPosition()) instanceof PlusButtonItem);
	}

	public final boolean hitTest(ReorderableLayout.DragItem dragItem, int x, int y) {
		if (!dragItem.view.isShown()) {
			return false;
		}
		// Converts the button's drawing rect to container coordinates so it matches the shadow
		// centre from showDragShadow; tempRect is a static scratch rect shared by every call.
		dragItem.view.getDrawingRect(tempRect);
		container.offsetDescendantRectToMyCoords(dragItem.view, tempRect);
		return tempRect.contains(x, y);
	}

	public interface DragCallbackListener {
		default void onScrollDirection(int direction) {
		}
	}

	public class DragState {
		public int pendingCount;
		public boolean hasPending;
	}

	public Runnable resetDelayRunnable = new Runnable() {
		@Override
		public void run() {
			state.pendingCount = 0;
		}
	};
}
