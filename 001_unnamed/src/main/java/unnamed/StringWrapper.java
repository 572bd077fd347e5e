/*
 * The constructor accepts a string but stores nothing, so instances carry no state.
 */
package unnamed;

public class StringWrapper {
    public StringWrapper(String value) {
    }
}
