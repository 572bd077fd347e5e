/*
 * Callback that takes two strings together through a single add method.
 */
package unnamed;

public interface StringPairCallback {
    void add(String first, String second);
}
