package unnamed;

import android.view.View;

/**
 * Takes clicks and does nothing with them, so that they do not reach the views below.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View view) {
    }
}
