package unnamed;

/**
 * Leaving a clip detail's landscape page: back to the detail page, in portrait.
 */
public final class LandscapeHelper {
    public static void onExit(BasePage page) {
        page.exitFullscreen();
    }
}
