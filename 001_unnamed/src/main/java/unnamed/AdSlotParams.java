package unnamed;

/**
 * A pair of a name and a value.
 */
public class AdSlotParams {
    /**
     * The name
     */
    public final String name;
    /**
     * The value
     */
    public final ElementRecord value;

    /**
     * Constructs a {@code AdSlotParams} with the specified name and value.
     *
     * @param name the name
     * @param value the value
     */
    public AdSlotParams(String name, ElementRecord value) {
        // No checks are made; name and value are kept as given, null included.
        this.name = name;
        this.value = value;
    }
}
