/*
 * Single-method callback that is handed an EventInfo.
 */
package unnamed;

public interface EventInfoListener {

    void onEvent(EventInfo type);
}
