package unnamed;

/**
 * Moves a page's content with the top toolbar as the toolbar shows, hides or slides by an offset.
 */
public interface ToolbarController {
    enum Reason {
        CONTROLLER_SET
    }

    void setToolbarHeight(int height);

    void show(int offset);

    void hide(int offset);

    void show(boolean animated, int offset, Reason reason);

    void hide(boolean animated, int offset);

    void onSlide(int offset);
}
