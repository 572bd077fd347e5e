/*
 * Nested Listener receives events from an Observable, with or without a boolean flag.
 */
package unnamed;

public interface Observable {
    public interface Listener {
        void onEvent(Observable observable);

        void onEventWithFlag(Observable observable, boolean flag);
    }
}
