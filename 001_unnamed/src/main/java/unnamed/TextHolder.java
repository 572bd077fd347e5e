package unnamed;

/**
 * Holds one text value.
 */
public class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
