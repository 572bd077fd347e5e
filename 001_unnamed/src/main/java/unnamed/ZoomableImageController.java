package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * Handles the gestures on a zoomable image view and passes flings and long clicks on.
 */
public class ZoomableImageController {
    public interface FlingListener {
    }

    public final ImageView view;
    public FlingListener flingListener;
    public View.OnLongClickListener longClickListener;

    public ZoomableImageController(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }
}
