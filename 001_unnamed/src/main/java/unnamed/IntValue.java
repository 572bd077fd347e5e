/*
 * Holds one int, fixed at construction.
 */
package unnamed;

public class IntValue {
    public final int value;

    public IntValue(int b) {
        value = b;
    }
}
