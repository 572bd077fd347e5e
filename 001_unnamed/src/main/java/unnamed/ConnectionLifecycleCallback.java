/*
 * Declares three abstract event hooks that take a string, two of them with an EventCallback or a
 * StatusResult.
 */
package unnamed;

public abstract class ConnectionLifecycleCallback {
    public abstract void onEvent(String param);
    public abstract void onEventWithCallback(String param, EventCallback callback);
    public abstract void onEventWithListener(String param, StatusResult listener);
}
