/*
 * Supplies a key's name, value and type, each as a string.
 */
package unnamed;

public interface KeyProvider {
    String getKeyName();

    String getKeyValue();

    String getKeyType();
}
