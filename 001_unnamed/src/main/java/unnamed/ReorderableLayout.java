/*
 * A FrameLayout that runs drag and drop over target views registered together with listeners. The
 * intercept and touch handlers keep touchX and touchY current. After startDrag, every move goes
 * through updateDrag, which hit-tests targets in list order and sends each an event whose action
 * code depends on whether it was hit before and now. On ACTION_UP the first target under the point
 * gets an action-3 event, and cancelDrag then ends the drag for all. dispatchDraw paints the
 * source's bitmap under the finger during a drag, and afterwards plays any animation set by
 * animateTo.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.opera.mini.nativc.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.ContentTransition.Highlight;

public class ReorderableLayout extends FrameLayout {
  /**
   * Pairs a target view with its listener. selected records whether the last updateDrag found the
   * point inside that view.
   */
  public static class DragItem {
    public DragTargets.Listener listener;
    public View view;

    public boolean selected;

    public DragItem(DragTargets.Listener listener, View view) {
      this.listener = listener;
      this.view = view;
      this.selected = false;
    }
  }

  /**
   * Scratch objects shared by every instance and overwritten on each call. Their contents are
   * valid only until the next hit test or metrics query.
   */
  public static Rect tmpRect = new Rect();
  public static Point dragPoint = new Point();

  public static Point sizePoint = new Point();
  public static Point offsetPoint = new Point();

  /**
   * Targets in hit-test order. updateDrag and onTouchEvent act on the first match, so earlier
   * items win where targets overlap.
   */
  public List<DragItem> dragItems;

  /**
   * touchDown is true from a down or move until up or cancel; dragging is true from startDrag
   * until cancelDrag.
   */
  public boolean touchDown = false;
  public boolean dragging = false;
  public float touchX, touchY;

  public DragSource source = null;
  public Object dragData;
  /**
   * Settle animation set by animateTo and stepped in dispatchDraw, but only while no drag is
   * running.
   */
  public DragAnimation animation;

  public ReorderableLayout(Context context) {
    super(context);
    initState();
  }

  public ReorderableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initState();
  }

  public ReorderableLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initState();
  }

  public void animateToBottomCenter() {
    // Centres the bitmap horizontally and aims at the bottom edge: a width of 400 and a bitmap
    // width of 100 give x = 150. Math.max keeps x at 0 when the bitmap is wider than the layout.
    int width = Math.max(0, getWidth() - ((BitmapDragSource) source).getBitmapWidth());
    int height = getHeight();
    animateTo(width / 2, height, true);
  }

  /**
   * Animates the drag bitmap from its current top-left (touch point minus offsetPoint, as last
   * filled by getMetrics) to (x, y), optionally fading from half opacity to zero. Requires source
   * to be a non-null BitmapDragSource. It only stores the holder and invalidates; dispatchDraw
   * does the stepping.
   */
  public final void animateTo(int x, int y, boolean fade) {
    final float fromX = touchX - offsetPoint.x;
    final float fromY = touchY - offsetPoint.y;

    final AnimationSet anim = new AnimationSet(true);

    if (fade) {
      anim.addAnimation(new AlphaAnimation(128 / 255.0f, 0.0f));
    }

    anim.addAnimation(new TranslateAnimation(fromX, x, fromY, y));

    anim.setDuration(getResources().getInteger(R.integer.grid_item_anim_duration));
    anim.setInterpolator(Interpolators.DRAG_SETTLE);
    anim.initialize(((BitmapDragSource) source).getBitmapWidth(), ((BitmapDragSource) source).bitmap.getHeight(),
        getWidth(), getHeight());

    // The end listener overrides nothing; dispatchDraw clears the animation itself when it
    // finishes.
    DragAnimation holder = new DragAnimation(this, anim, 
        new DragAnimation.AnimationEndListener() {});

    invalidate();
    animation = holder;
  }

  public void addItemOrdered(View view, DragTargets.Listener item) {
    List<DragItem> l = dragItems;
    // Compares child-index paths from this layout down, so a later sibling goes before an earlier
    // one and a view goes before its ancestor. Example: with [2] stored, [3] goes in front of it
    // and [1, 0] goes after it.
    final List<Integer> newPath = getChildIndexPath(view);

    int i = 0;
    for (DragItem dragItem: dragItems) {
      final List<Integer> itemPath = getChildIndexPath(dragItem.view);

      int k;
      for (k = 0; k < newPath.size() && k < itemPath.size(); k++) {
        if (newPath.get(k).intValue() != itemPath.get(k).intValue()) {
          break;
        }
      }

      // One path is a prefix of the other. A deeper or equal path goes before this item, a
      // shallower one goes directly after it, and the search stops either way.
      if (k == newPath.size() || k == itemPath.size()) {
        if (newPath.size() >= itemPath.size()) {
          break;
        } else {
          i = i + 1;
          break;
        }
      } else if (newPath.get(k) > itemPath.get(k)) {
        break;
      }

      i = i + 1;
    }

    l.add(i, new DragItem(item, view));
  }

  public void setScrollMode(Highlight mode) {
    if (source != null) {
      ((BitmapDragSource) source).setHighlight(mode);
    }
  }

  public void startDrag(Object data, DragSource source) {
    // A running drag is cancelled first, so its targets get action 4 before the new drag's action
    // 1.
    if (dragging) {
      cancelDrag();
    }

    dragData = data;

    // Taken while dragging is still false, so this is the raw touch point, not the bitmap centre.
    Point point = getDragPoint();
    DragEvent event = new DragEvent(this.dragData, 1, point.x, point.y);

    for (DragItem dragItem: copyItems()) {
      dragItem.listener.dispatchDragEvent(dragItem.view, event);
    }

    dragging = true;

    // Without a finger down the drag ends at once. source is only replaced when the drag goes on.
    if (touchDown) {
      this.source = source;
      updateDrag();
    } else {
      cancelDrag();
    }
  }

  public final List<Integer> getChildIndexPath(View child) {
    List<Integer> childPos = new LinkedList<Integer>();

    ViewParent buf;

    // Walks up from the view, prepending its index in each parent, and stops after reaching this
    // layout. A view that is child 1 of a group at index 3 here gives [3, 1]. A view outside this
    // layout walks up to its topmost ViewGroup ancestor.
    for (buf = child.getParent(); buf instanceof ViewGroup; child = (ViewGroup) buf, buf = buf.getParent()) {
      childPos.add(0, ((ViewGroup) buf).indexOfChild(child));

      if (buf == this) {
        break;
      }
    }

    return childPos;
  }

  public void removeItem(DragTargets.Listener listener) {
    // Removes only the first item with this listener and returns at once, so the loop never
    // continues after the list changes.
    for (DragItem dragItem: dragItems) {
      if (dragItem.listener == listener) {
        dragItems.remove(dragItem);
        return;
      }
    }
  }

  public boolean isPointInItem(DragItem item, int x, int y) {
    // Hidden views never take a hit. The view's drawing rect is moved into this layout's
    // coordinates before the test.
    if (!item.view.isShown()) {
      return false;
    }

    item.view.getDrawingRect(tmpRect);
    offsetDescendantRectToMyCoords(item.view, tmpRect);

    return tmpRect.contains(x, y);
  }

  public void animateInFromTop() {
    int width = Math.max(0, getWidth() - ((BitmapDragSource) source).getBitmapWidth());
    int top = 0;

    animateTo(width / 2, top, true);
  }

  public void appendItem(View view, DragTargets.Listener listener) {
    dragItems.add(new DragItem(listener, view));
  }

  public void cancelDrag() {
    // Every target gets action 4 with a zero point. source and the selected flags are left as they
    // are, so a settle animation can still draw the bitmap.
    DragEvent event = new DragEvent(dragData, 4, 0, 0);

    for (DragItem dragItem: copyItems()) {
      dragItem.listener.dispatchDragEvent(dragItem.view, event);
    }

    dragging = false;
    dragData = null;

    invalidate();
  }

  public final void updateDrag() {
    Point point = getDragPoint();
    DragEvent event = new DragEvent(dragData, 2, point.x, point.y);

    boolean anyHit = false;

    int notified = 0;

    // Iterates a copy so listeners may add or remove targets during dispatch.
    for (DragItem dragItem: copyItems()) {
      // Only the first item under the point counts as hit
      boolean hit = !anyHit && isPointInItem(dragItem, point.x, point.y);
      anyHit |= hit;

      int action = 0;

      // Action by state: a newly hit item gets 5, an item still hit gets 2, an item no longer hit
      // gets 6, and any other item gets nothing. A newly hit item also gets a 2 right after its 5.
      // notified limits action 2 to one item per update.
      if (!dragItem.selected && hit) {
        action = 5;
      } else if (dragItem.selected && hit) {
        action = 2;
      } else if (dragItem.selected && !hit) {
        action = 6;
      }

      dragItem.selected = hit;

      if (action == 0) {
        continue;
      } else if (action == 2) {
        if (notified != 0) {
          continue;
        }

        notified = 1;
      }

      // One event object is reused, with only its action changing between dispatches.
      event.action = action;
      dragItem.listener.dispatchDragEvent(dragItem.view, event);

      if (action == 5 && notified == 0) {
        event.action = 2;
        dragItem.listener.dispatchDragEvent(dragItem.view, event);
        notified = 1;
      } 
    }

    invalidate();
  }

  @Override public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    if (source != null) {
      // While dragging, the bitmap is drawn with its offset point under the finger, with the
      // metrics read fresh each frame.
      if (dragging) {
        final float touchX = this.touchX;
        final float touchY = this.touchY;

        ((BitmapDragSource) source).getMetrics(sizePoint, offsetPoint);

        canvas.save();
        canvas.translate(touchX - offsetPoint.x, touchY - offsetPoint.y);
        canvas.drawBitmap(((BitmapDragSource) source).bitmap, 0, 0, ((BitmapDragSource) source).paint);
        canvas.restore();
      } else if(animation != null) {
        // Samples the animation at the view's drawing time. While it runs, the bitmap is drawn
        // with its matrix and alpha, and the view is invalidated to ask for the next frame. Once
        // it ends, the highlight returns to NORMAL and the animation is dropped.
        long t = animation.view.getDrawingTime();

        boolean animating = animation.anim.getTransformation(t, animation.transformation);

        if (animating) {
          DragAnimation holder = animation;

          Matrix matrix = holder.transformation.getMatrix();
          float alpha = holder.transformation.getAlpha();
          BitmapDragSource shadow = (BitmapDragSource) source;
          shadow.getMetrics(sizePoint, offsetPoint);

          canvas.save();
          shadow.paint.setAlpha((int) (alpha * 255));
          canvas.drawBitmap(shadow.bitmap, matrix, shadow.paint);
          canvas.restore();

          holder.view.invalidate();
          animating = true;
        } else {
          animation.transformation.clear();
        }

        if (!animating) {
          setScrollMode(Highlight.NORMAL);
          animation = null;
        }
      }
    }
  }

  public Object getDragData() {
    return dragData;
  }

  public List<DragItem> copyItems() {
    return new LinkedList<DragItem>(dragItems);
  }

  public final Point getDragPoint() {
    // Returns the shared static dragPoint, so callers must read it before the next call. While
    // dragging, the point moves from the touch point to the bitmap centre: touch (100, 200), size
    // (80, 40) and offset (10, 5) give (130, 215).
    dragPoint.x = (int) touchX;
    dragPoint.y = (int) touchY;

    if (dragging && source != null) {
      ((BitmapDragSource) source).getMetrics(sizePoint, offsetPoint);
      dragPoint.x += (sizePoint.x / 2 - offsetPoint.x);
      dragPoint.y += (sizePoint.y / 2 - offsetPoint.y);
    }

    return dragPoint;
  }

  public float getTouchX() {
    return touchX;
  }

  public float getTouchY() {
    return touchY;
  }

  public final void initState() {
    // Common setup for every constructor. setWillNotDraw(false) clears the no-draw flag that a
    // ViewGroup has by default.
    dragItems = new LinkedList<>();
    touchDown = false;
    dragging = false;
    touchX = touchY = 0;
    setWillNotDraw(false);
  }

  /**
   * Posted by scheduleLongPress to re-run hit testing on a later main-loop pass, but only if a
   * drag is still running with the finger down.
   */
  public final Runnable longPressRunnable = new Runnable() {
    @Override
    public void run() {
      if (touchDown && dragging) {
        updateDrag();
      }
    }
  };

  public void scheduleLongPress() {
    post(longPressRunnable);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent evt) {
    // Records the position on every down and move, even before a drag starts, so startDrag and
    // getDragPoint have a current point. Returning dragging takes over the gesture once a drag is
    // running.
    switch (evt.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        touchX = evt.getX();
        touchY = evt.getY();
        touchDown = true;
        if (dragging) {
          updateDrag();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        touchDown = false;
        if (dragging) {
          cancelDrag();
        }
        break;
    }

    return dragging;
  }

  @Override public boolean onTouchEvent(MotionEvent evt) {
    if (!dragging) {
      return false;
    }

    switch (evt.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        touchX = evt.getX();
        touchY = evt.getY();
        updateDrag();
        return true;
      case MotionEvent.ACTION_UP:
        touchX = evt.getX();
        touchY = evt.getY();
        // The drop goes to the first target that contains the point, with action 3, and every
        // target's selected flag is cleared.
        Point p = getDragPoint();
        boolean dropped = false;
        for (DragItem dragItem: copyItems()) {
          int action;
          boolean inside = isPointInItem(dragItem, p.x, p.y);
          dragItem.selected = false;
          action = inside ? 3 : 4;
          if (action == 3 && !dropped) {
            DragEvent event = new DragEvent(dragData, action, p.x, p.y);
            dragItem.listener.dispatchDragEvent(dragItem.view, event);
            dropped = true;
          }
        }

        invalidate();
      // ACTION_UP falls through into this case, so after a drop cancelDrag still sends action 4 to
      // all targets and ends the drag.
      case MotionEvent.ACTION_CANCEL:
        cancelDrag();
        break;
    }

    return false;
  }
  
}
