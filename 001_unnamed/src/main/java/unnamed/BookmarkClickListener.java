package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Told when a compound drawable of a text view is clicked (see ListenerHolder).
 */
public interface BookmarkClickListener {
    boolean onDrawableClick(TextView view, Drawable drawable, ListenerHolder.DrawablePosition position);
}
