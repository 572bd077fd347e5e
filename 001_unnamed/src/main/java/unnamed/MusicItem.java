package unnamed;

/**
 * Settings of the free music page pushed by the server: whether it shows beside the news, and
 * which music providers it lists (null when the server names none).
 */
public class MusicItem extends AbstractSource {
    public final TopNewsMode mode;
    public final String providers;

    public MusicItem(TopNewsMode mode, String providers) {
        this.mode = mode;
        this.providers = providers;
    }
}
