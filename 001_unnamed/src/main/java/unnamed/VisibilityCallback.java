/*
 * A callback interface that is notified when something is shown or hidden.
 */
package unnamed;

public interface VisibilityCallback {
    void onHide();

    void onShow();
}
