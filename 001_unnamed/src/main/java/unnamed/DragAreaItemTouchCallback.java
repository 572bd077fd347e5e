/*
 * Drives long-press reordering of a favorites grid through ItemTouchHelper, with nearly all drag
 * state kept on the controller, which every method casts to DragCallback. While a drag runs,
 * onMoved either marks a target the dragged item hovers near or reorders the adapter once the
 * dragged view sits over the middle of another. interpolateOutOfBoundsScroll turns edge drags into
 * jumps of one row instead of scrolling. When the drag ends, clearView resolves a drop on a
 * visible drop button, applies the hover outcome through the favorite manager, then resets the
 * drag state so the next drag starts clean.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.dragndrop.DragAreaDropButton;
import com.opera.android.dragndrop.DragAreaDropButtonsShowOperation;
import com.opera.android.dragndrop.DragAreaObjectDroppedEvent;

public class DragAreaItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Last value passed to onSelectedChanged; ItemTouchHelper calls that method with the action
     * state, despite the parameter's name.
     */
    public int boundPosition;
    /**
     * Declared as DragHandler, but every method casts it to DragCallback, so another
     * implementation fails with ClassCastException.
     */
    public DragHandler controller;

    public DragAreaItemTouchCallback(DragHandler controller) {
        this.controller = controller;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts from a long press on an item; swiping is disabled below, which leaves
        // onSwiped empty.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 983055;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always accepts, so ItemTouchHelper goes on to call onMoved, where the choice between
        // reordering and hovering is made.
        return true;
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int delta, int totalSize, long elapsed) {
        // No row jump happens while one is pending (hasPending, cleared in clearView) or when the
        // controller has no edge callback.
        if (!((DragCallback) controller).state.hasPending && ((DragCallback) controller).callback != null) {
            // mode holds the delta of the last jump, so an upward jump needs delta more than 10
            // below it; pendingCount 1 marks the last jump as upward and blocks another in a row.
            if (delta < 0 && ((DragCallback) controller).mode - delta > 10 && ((DragCallback) controller).state.pendingCount != 1) {
                // flags acts as the number of items per row in this arithmetic; items on the first
                // row before index flags-1 never jump up.
                if (((DragCallback) controller).dragPosition >= ((DragCallback) controller).flags - 1) {
                    ((DragCallback) controller).state.hasPending = true;
                    ((DragCallback) controller).state.pendingCount = 1;
                    // Last index of the row above: with flags 4 and dragPosition 7, 7 - 3 - 1 = 3.
                    int previousRowEnd = (((DragCallback) controller).dragPosition - (((DragCallback) controller).dragPosition % ((DragCallback) controller).flags)) - 1;
                    // A valid target moves the item there; when dragPosition is exactly flags-1,
                    // previousRowEnd is -1, so the edge callback gets 1 instead.
                    if (previousRowEnd >= ((DragCallback) controller).flags - 1 && previousRowEnd != ((DragCallback) controller).dragPosition) {
                        ((DragCallback) controller).adapter.moveItem(((DragCallback) controller).dragPosition, previousRowEnd);
                        ((DragCallback) controller).dragPosition = previousRowEnd;
                    } else if (((DragCallback) controller).dragPosition == ((DragCallback) controller).flags - 1) {
                        ((EdgeScrollHandler) ((DragCallback) controller).callback).onEdgeReached(1);
                    }
                    ((DragCallback) controller).mode = delta;
                    return 0;
                }
            }
            // Downward mirror: delta must exceed the last jump's delta by more than 10, and
            // pendingCount 2 blocks a repeated downward jump.
            if (delta > 0 && delta - ((DragCallback) controller).mode > 10 && ((DragCallback) controller).state.pendingCount != 2) {
                ((DragCallback) controller).state.hasPending = true;
                ((DragCallback) controller).state.pendingCount = 2;
                // Last index of the next row: with flags 4 and dragPosition 5, (4 - 1) + 5 + 4 - 1
                // = 11.
                int nextRowEnd = (((DragCallback) controller).flags - (((DragCallback) controller).dragPosition % ((DragCallback) controller).flags)) + ((DragCallback) controller).dragPosition + ((DragCallback) controller).flags - 1;
                // Near the end of the list the target is clamped, e.g. to 9 when getLastIndex()
                // returns 10.
                if (nextRowEnd >= ((DragCallback) controller).adapter.getLastIndex()) {
                    nextRowEnd = ((DragCallback) controller).adapter.getLastIndex() - 1;
                }
                // Being at that index already means there is no row below, so the edge callback
                // gets 2.
                if (((DragCallback) controller).dragPosition == nextRowEnd) {
                    ((EdgeScrollHandler) ((DragCallback) controller).callback).onEdgeReached(2);
                } else {
                    ((DragCallback) controller).adapter.moveItem(((DragCallback) controller).dragPosition, nextRowEnd);
                    ((DragCallback) controller).dragPosition = nextRowEnd;
                }
                ((DragCallback) controller).mode = delta;
            }
        }
        // Always 0, so ItemTouchHelper never auto-scrolls the list; edge drags only cause the row
        // jumps above.
        return 0;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DragAreaTarget dropType;
        // Drop buttons are checked only when both hover coordinates are positive; otherwise
        // dropType stays null.
        if (((DragCallback) controller).hoverY > 0 && ((DragCallback) controller).hoverX > 0) {
            DragAreaTarget dragAreaTarget = null;
            // Hit-tests every container item at the hover point; when several visible drop buttons
            // match, the last one wins.
            for (ReorderableLayout.DragItem dragItem : ((DragCallback) controller).container.copyItems()) {
                if (((DragCallback) controller).hitTest(dragItem, ((DragCallback) controller).hoverX, ((DragCallback) controller).hoverY)) {
                    View view = dragItem.view;
                    if ((view instanceof DragAreaDropButton) && view.getVisibility() == View.VISIBLE) {
                        dragAreaTarget = ((DragAreaDropButton) dragItem.view).getDropType();
                        if (dragItem.view.getVisibility() == View.VISIBLE) {
                            DragAreaDropButton dragAreaDropButton = (DragAreaDropButton) dragItem.view;
                            // A matched button is set SHOWN unless its state is HIDDEN.
                            if (dragAreaDropButton.getState() != DragAreaDropButton.Visibility.HIDDEN) {
                                dragAreaDropButton.setState(DragAreaDropButton.Visibility.SHOWN);
                            }
                        }
                    }
                }
            }
            dropType = dragAreaTarget;
        } else {
            dropType = null;
        }
        // Read before the reset below, which puts hoverPosition back to -1.
        int startPosition = ((DragCallback) controller).dragStartPosition;
        int hoverPosition = ((DragCallback) controller).hoverPosition;
        FavoritesAdapter adapter = ((DragCallback) controller).adapter;
        adapter.resetPlaceholder();
        if (dropType != null) {
            // Reported for the item at the drag start position, in addition to any hover handling
            // that follows.
            EventBus.post(new DragAreaObjectDroppedEvent(adapter.items.get(startPosition), dropType));
        }
        // -1 means no item was hovered, so only the cleanup below runs.
        if (hoverPosition != -1) {
            RecyclerView list = adapter.recyclerView;
            // Nothing is applied while the adapter has no RecyclerView.
            if (list != null) {
                FavoriteItem dragged = adapter.items.get(startPosition);
                FavoriteItem target = adapter.items.get(hoverPosition);
                // Dropping an item on itself changes nothing.
                if (dragged != target) {
                    adapter.pendingPosition = hoverPosition;
                    // A folder made there takes the target's place in the grid.
                    adapter.insertIndex = hoverPosition;
                    adapter.pendingId = target.getId();
                    View targetView = adapter.findViewAt(adapter.items.indexOf(target), list);
                    // Three cases: two special items go straight to moveFavorite; a special target
                    // whose view is found receives the dragged item as a folder unless it is
                    // already its parent; otherwise, when the target's view is found, moveFavorite
                    // runs.
                    if (dragged.isSpecial() && target.isSpecial()) {
                        AppServices.getFavoriteManager().moveFavorite(target, dragged);
                    } else if (target.isSpecial() && targetView != null) {
                        if (dragged.parent != target) {
                            FavoriteFolder folder = (FavoriteFolder) target;
                            adapter.applyItemState(FavoriteItem.DragState.FOLDER_TRANSFORM, targetView, false, false);
                            AppServices.getFavoriteManager().moveToFolder(dragged, folder);
                        }
                    } else if (targetView != null) {
                        target.setDragState(FavoriteItem.DragState.DEFAULT);
                        if (dragged.isSpecial()) {
                            // A special dragged item's view is made visible again and moved to the
                            // hover position in the adapter before the favorite manager is told.
                            View draggedView = adapter.findViewAt(adapter.items.indexOf(dragged), list);
                            if (draggedView != null) {
                                draggedView.setVisibility(View.VISIBLE);
                            }
                            adapter.moveItem(startPosition, hoverPosition);
                        }
                        AppServices.getFavoriteManager().moveFavorite(target, dragged);
                    }
                }
            }
        }
        // Hides the drop buttons only when the listener, cast to
        // GridPagerHolder.PagerSelectionListener, has them shown.
        if (adapter.listener != null && ((GridPagerHolder.PagerSelectionListener) adapter.listener).showDropButtons) {
            EventBus.post(DragAreaDropButtonsShowOperation.hide());
        }
        // The shadow view leaves the container before its reference is cleared below.
        if (((DragCallback) controller).dragShadow != null) {
            ((DragCallback) controller).container.removeView(((DragCallback) controller).dragShadow);
        }
        ((DragCallback) controller).hoverPosition = -1;
        ((DragCallback) controller).dragShadow = null;
        ((DragCallback) controller).mode = 0;
        ((DragCallback) controller).hoveredView = null;
        ((DragCallback) controller).hoverY = 0;
        ((DragCallback) controller).hoverX = 0;
        ((DragCallback) controller).overTrash = false;
        ((DragCallback) controller).hovering = false;
        ((DragCallback) controller).state.hasPending = false;
        ((DragCallback) controller).state.pendingCount = 0;
        ((DragCallback) controller).dragPosition = -1;
        // Removes a queued resetDelayRunnable so it cannot fire during the next drag.
        if (((DragCallback) controller).handler != null) {
            ((DragCallback) controller).handler.removeCallbacks(((DragCallback) controller).resetDelayRunnable);
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Default drawing first, then the controller draws over it with the same offsets.
        super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        ((DragCallback) controller).onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int position) {
        this.boundPosition = position;
        ((DragCallback) controller).onSelectedChanged(viewHolder, position);
        super.onSelectedChanged(viewHolder, position);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return ((DragCallback) controller).canDropOver(viewHolder, target);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPosition, RecyclerView.ViewHolder target, int toPosition, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPosition, target, toPosition, x, y);
        // While a row jump is pending, moves reported here are ignored.
        if (!((DragCallback) controller).state.hasPending) {
            // Without a target, only the hover state is reset.
            if (target == null) {
                ((DragCallback) controller).resetHoverIfMoved(viewHolder.itemView);
            } else {
                // A new target is checked for hovering; the already hovered target skips straight
                // to the reorder check.
                if (target.getAdapterPosition() != ((DragCallback) controller).hoverPosition) {
                    ((DragCallback) controller).resetHoverIfMoved(viewHolder.itemView);
                    // Near the target the drag counts as a hover, never a reorder: the method
                    // returns whether or not the target qualifies.
                    if (((DragCallback) controller).isNear(viewHolder.itemView, target.itemView)) {
                        int draggedPosition = viewHolder.getAdapterPosition();
                        int targetPosition = target.getAdapterPosition();
                        FavoritesAdapter adapter = ((DragCallback) controller).adapter;
                        FavoriteItem targetItem = adapter.items.get(targetPosition);
                        FavoriteItem draggedItem = adapter.items.get(draggedPosition);
                        // A draggable item qualifies for hovering; the target must be able to
                        // become a folder (isVisible), or be a special, editable one.
                        boolean canHover = (targetItem.isVisible() || (targetItem.isSpecial() && targetItem.isEditable())) && draggedItem.isDraggable();
                        if (canHover) {
                            // Reset first, so the target always goes from DEFAULT to
                            // FOLDER_TRANSFORM, even when it was already in that state.
                            if (targetItem.dragState == FavoriteItem.DragState.FOLDER_TRANSFORM) {
                                targetItem.setDragState(FavoriteItem.DragState.DEFAULT);
                            }
                            // The adapter receives this item's drag state changes.
                            targetItem.dragListener = adapter;
                            targetItem.setDragState(FavoriteItem.DragState.FOLDER_TRANSFORM);
                        }
                        // Recorded so clearView can apply the hover on drop.
                        if (canHover) {
                            ((DragCallback) controller).dragStartPosition = draggedPosition;
                            ((DragCallback) controller).hoverPosition = targetPosition;
                            ((DragCallback) controller).hoveredView = target.itemView;
                            ((DragCallback) controller).hovering = true;
                        }
                        return;
                    }
                }
                View draggedView = viewHolder.itemView;
                View targetView = target.itemView;
                // Both arrays take screen positions, the target's in screenLocation and the
                // dragged view's in windowLocation.
                targetView.getLocationOnScreen(((DragCallback) controller).screenLocation);
                draggedView.getLocationOnScreen(((DragCallback) controller).windowLocation);
                int width = targetView.getWidth();
                int height = targetView.getHeight();
                int dx = Math.abs(((DragCallback) controller).windowLocation[0] - ((DragCallback) controller).screenLocation[0]);
                int dy = Math.abs(((DragCallback) controller).windowLocation[1] - ((DragCallback) controller).screenLocation[1]);
                // Reorders only when the horizontal offset lies past a third and within two thirds
                // of the target's width and the vertical offset within half its height: width 90
                // and height 90 allow dx 31 to 60 and dy up to 45.
                if (dx > (int) (width / 3.0f) && dx <= (int) (width * 2 / 3.0f) && dy <= height / 2) {
                    ((DragCallback) controller).adapter.moveItem(fromPosition, toPosition);
                    ((DragCallback) controller).dragStartPosition = toPosition;
                    ((DragCallback) controller).dragPosition = toPosition;
                }
            }
        }
    }
}
