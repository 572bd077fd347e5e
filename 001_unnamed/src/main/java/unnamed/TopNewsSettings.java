package unnamed;

/**
 * Settings of the top news card: whether top news, standalone news or both are shown.
 */
public class TopNewsSettings extends AbstractSource {
    public final TopNewsMode mode;

    public TopNewsSettings(TopNewsMode mode) {
        this.mode = mode;
    }
}
