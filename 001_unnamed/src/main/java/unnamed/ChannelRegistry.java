package unnamed;

/**
 * The update channel: the build server the app asks for updates. Its name is the server's base
 * URL, as the update.server property names it when asked; null while no server is set, which turns
 * update requests off.
 */
public class ChannelRegistry {
    public static final LazyTask<ChannelRegistry> instance = new LazyTask<ChannelRegistry>() {
        @Override
        public ChannelRegistry compute() {
            return new ChannelRegistry();
        }
    };

    public static class Channel {
        public final String name;

        public Channel(String name) {
            this.name = name;
        }
    }

    public Channel getInfo() {
        return new Channel(System.getProperty("update.server"));
    }
}
