package unnamed;

/**
 * A toolbar that slides: listeners hear its vertical offset change.
 */
public interface ToolbarOffsetProvider {

    interface Listener {
    }

    interface OffsetCallback {
        void onOffsetChanged(int offset);
    }

    void addListener(Listener listener);

    int getNewsToolbarHeight();
}
