package unnamed;

/**
 * One comma-separated element of a header value: its name, its value (null when none is given)
 * and its parameters.
 */
public class HeaderElement {
    public final String name;
    public final String value;
    public final HeaderParam[] params;

    public HeaderElement(String name, String value, HeaderParam[] params) {
        this.name = name;
        this.value = value;
        this.params = params;
    }
}
