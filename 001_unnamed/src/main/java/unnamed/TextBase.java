/*
 * Thin TextHolder subclass that passes its text straight to the parent constructor.
 */
package unnamed;

public class TextBase extends TextHolder {
    public TextBase(String text) {
        super(text);
    }
}
