package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Tracks touches on the compound drawables of a text view, so that a press on a drawable can be
 * reported to a listener as a click. Also holds marker listener types with no methods.
 */
public class ListenerHolder {
  public final TextView textView;
  public Object listener;
  public Drawable pressedDrawable;
  public DrawablePosition pressedPosition;

  public ListenerHolder(TextView textView) {
    this.textView = textView;
  }

  public boolean hasPressedDrawable() {
    return pressedDrawable != null;
  }

  /**
   * A press starts when ACTION_DOWN lands in the drawable's compound padding and ends when the
   * touch leaves it or is cancelled; after ACTION_UP the drawable stays pressed so the caller can
   * report the click.
   */
  public boolean handleTouch(MotionEvent ev, Drawable drawable, DrawablePosition position) {
    boolean inside = isInside(ev, position);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (inside) {
          pressedDrawable = drawable;
          pressedPosition = position;
          return true;
        }
        release(drawable);
        return false;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        if (drawable != pressedDrawable) {
          return false;
        }
        if (!inside) {
          release(drawable);
          return false;
        }
        return true;
      default:
        release(drawable);
        return false;
    }
  }

  public final void release(Drawable drawable) {
    if (drawable == pressedDrawable) {
      pressedDrawable = null;
      pressedPosition = null;
    }
  }

  public final boolean isInside(MotionEvent ev, DrawablePosition position) {
    float x = ev.getX();
    float y = ev.getY();
    switch (position) {
      case LEFT:
        return x < textView.getCompoundPaddingLeft();
      case TOP:
        return y < textView.getCompoundPaddingTop();
      case RIGHT:
        return x > textView.getWidth() - textView.getCompoundPaddingRight();
      default:
        return y > textView.getHeight() - textView.getCompoundPaddingBottom();
    }
  }

  /**
   * In the order of TextView.getCompoundDrawables().
   */
  public enum DrawablePosition {
    LEFT, TOP, RIGHT, BOTTOM
  }

  public static interface OnFailureListener {
    EntryLimits limits();
  }

  public static interface OnSuccessListener {
  }

}
