/*
 * Three delivery states, each carrying an integer code equal to its declaration position.
 */
package unnamed;

public enum DeliveryState {

    RECEIVED(0),

    SENT(1),

    SELECTED(2);

    public final int code;

    DeliveryState(int code) {
        this.code = code;
    }
}
