package unnamed;

import android.view.View;

/**
 * Reads and writes a view's alpha for transitions; this base uses the plain view alpha.
 */
public class AlphaHelper {
    public void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public float getViewAlpha(View view) {
        return view.getAlpha();
    }

    public void resetAlpha(View view) {
    }

    public void restoreState(View view) {
    }
}
