/*
 * Immutable holder pairing a left and a right value handler with the animated float state of each
 * side; all four references are fixed at construction.
 */
package unnamed;

public class CallbackPair {
    public final ValueHandler leftHandler;
    public final ValueHandler rightHandler;
    public final AnimatedFloat leftState;
    public final AnimatedFloat rightState;

    public CallbackPair(ValueHandler leftHandler, ValueHandler rightHandler, AnimatedFloat leftState, AnimatedFloat rightState) {
        this.leftHandler = leftHandler;
        this.rightHandler = rightHandler;
        this.leftState = leftState;
        this.rightState = rightState;
    }
}
