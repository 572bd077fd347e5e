package unnamed;

/**
 * The news server calls about clips, made with the current feed source and the news settings.
 */
public class ChannelRepository extends FeedFlag {
    public final DeviceIdLoader sourceLoader;
    public final ArticleFeedPresenter settingsLoader;
    public final NewsRequestFactory config;

    public ChannelRepository(DeviceIdLoader sourceLoader, ArticleFeedPresenter settingsLoader,
                             NewsRequestFactory config) {
        this.sourceLoader = sourceLoader;
        this.settingsLoader = settingsLoader;
        this.config = config;
    }

    /**
     * Starts loading the news settings unless they are loaded or loading.
     */
    @Override
    public void refresh() {
        settingsLoader.startLoad();
    }

    /**
     * Clips are on once the loaded news settings say so; off while they are not loaded.
     */
    @Override
    public boolean isEnabled() {
        NewsSettings settings = settingsLoader.value;
        return settingsLoader.hasValue && settings != null && settings.instaClipsEnabled;
    }
}
