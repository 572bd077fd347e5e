package unnamed;

/**
 * The items of a clip page, loaded through the feed manager's channel repository.
 */
public abstract class BaseDataSource extends ActionItemList {
    public final ChannelRepository channelRepository =
            AppServices.getSessionRegistry().getFeedManager().syncTasks;
}
