/*
 * Keeps only the name; the two int arguments are not stored.
 */
package unnamed;

public class NamedValue {
    public final String name;

    public NamedValue(String name, int value, int someConstant) {
        this.name = name;
    }
}
