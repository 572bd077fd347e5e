package unnamed;

import android.view.View;

/** Simple OnClickListener that just executes a runnable. */
public final class RunnableClickListener implements View.OnClickListener {

    private final Runnable action;  // Body of the click listener

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Each click runs the same Runnable, on the thread that dispatches the click.
        action.run();
    }
}
