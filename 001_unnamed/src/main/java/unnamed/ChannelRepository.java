package unnamed;

/**
 * The news server calls about clips, made with the current feed source and the news settings.
 */
public class ChannelRepository {
    public final DeviceIdLoader sourceLoader;
    public final ArticleFeedPresenter settingsLoader;
    public final NewsRequestFactory config;

    public ChannelRepository(DeviceIdLoader sourceLoader, ArticleFeedPresenter settingsLoader,
                             NewsRequestFactory config) {
        this.sourceLoader = sourceLoader;
        this.settingsLoader = settingsLoader;
        this.config = config;
    }
}
