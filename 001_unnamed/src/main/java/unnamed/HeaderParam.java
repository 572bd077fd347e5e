package unnamed;

/**
 * A "name[=value]" parameter of a header element; the value is null when none is given.
 */
public class HeaderParam {
    public final String name;
    public final String value;

    public HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
