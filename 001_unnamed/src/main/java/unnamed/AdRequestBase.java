package unnamed;

/**
 * Fixed source, target and enabled flag shared by ad requests.
 */
public abstract class AdRequestBase {
    public final AdRequestSource source;
    public final AdRequestTarget destination;
    public final boolean enabled;

    public AdRequestBase(AdRequestSource source, AdRequestTarget destination, boolean enabled) {
        this.source = source;
        this.destination = destination;
        this.enabled = enabled;
    }
}
