package unnamed;

/**
 * A step of the startup screen: shown, hidden, resumed, given a progress level, and told to run a
 * callback once its text has been shown.
 */
public interface ProgressViewHost {
    void resume();

    void setAlpha(float level);

    void schedule(Runnable callback, boolean isShowing);

    void show();

    void hide();

    void onDestroy();
}
