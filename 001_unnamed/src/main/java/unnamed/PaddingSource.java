package unnamed;

/**
 * Source of the content padding of a feed view.
 */
public interface PaddingSource {
    interface Listener {
        void onPaddingChanged(int left, int top, int right, int bottom);
    }
}
