package unnamed;

/**
 * Callback told whether its target has just become visible or hidden.
 */
public interface VisibilityListener2 {

    void onVisibilityChanged(boolean visible);
}
