package unnamed;

/**
 * Runs when the Facebook loading screen has faded in: starts the gauge towards its first mark.
 */
public class FadeInEndAction implements Runnable {
    public final FacebookLoadingController controller;
    public final FacebookLoadingController.LoadingContent content;

    public FadeInEndAction(FacebookLoadingController controller,
            FacebookLoadingController.LoadingContent content) {
        this.controller = controller;
        this.content = content;
    }

    @Override
    public void run() {
        content.gauge.animateTo(950f);
    }
}
