package unnamed;

/**
 * Immutable text wrapper whose toString returns the raw text.
 */
public final class TextLabel2 {

    public final String text;

    public TextLabel2(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
