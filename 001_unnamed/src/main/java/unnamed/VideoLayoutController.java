package unnamed;

/**
 * The layout of a page that shows a news video, which can switch the video to landscape.
 */
public interface VideoLayoutController {
    boolean isLandscape();

    void switchToLandscape();
}
