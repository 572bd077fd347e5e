/*
 * Holds the placement a request comes from, the target it goes to and whether it is enabled, all
 * fixed at construction.
 */
package unnamed;

public abstract class AdRequestBase {
    public final AdPlacement source;
    public final AdRequestTarget destination;
    public final boolean enabled;

    public AdRequestBase(AdPlacement source, AdRequestTarget destination, boolean enabled) {
        this.source = source;
        this.destination = destination;
        this.enabled = enabled;
    }
}
