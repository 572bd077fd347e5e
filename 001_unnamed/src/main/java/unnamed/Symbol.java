/*
 * Holds a text value that toString returns.
 */
package unnamed;

public final class Symbol {

    public final String text;

    public Symbol(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
