/*
 * Callback that receives a visibility change as one boolean.
 */
package unnamed;

public interface PrivateModeListener {

    void onVisibilityChanged(boolean visible);
}
