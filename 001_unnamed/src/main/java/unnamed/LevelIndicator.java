package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Briefly shows a level, such as the volume or the brightness, with its icon over the video.
 */
public class LevelIndicator {
    public static final long SHOW_MS = 1000;

    public final View view;
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    };

    public LevelIndicator(View view) {
        this.view = view;
    }

    public void show(int glyphRes, int level) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setText(String.valueOf(level));
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    GlyphDrawables.loadDrawable(view.getContext(), glyphRes), null, null, null);
        }
        view.setVisibility(View.VISIBLE);
        view.removeCallbacks(hideTask);
        view.postDelayed(hideTask, SHOW_MS);
    }
}
