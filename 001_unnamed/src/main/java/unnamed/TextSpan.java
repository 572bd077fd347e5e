/*
 * Immutable pair of a text and an int start position.
 */
package unnamed;

public class TextSpan {
    public final CharSequence text;
    public final int start;

    public TextSpan(CharSequence text, int start) {
        this.text = text;
        this.start = start;
    }
}
