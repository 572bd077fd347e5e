package unnamed;

/**
 * The update channel: the build server the app asks for updates. Its name is the server's base
 * URL, null while no server is set, which turns update requests off.
 */
public class ChannelRegistry {
    public static final LazyTask<ChannelRegistry> instance = new LazyTask<ChannelRegistry>() {
        @Override
        public ChannelRegistry compute() {
            return new ChannelRegistry(new Channel(System.getProperty("update.server")));
        }
    };

    public static class Channel {
        public final String name;

        public Channel(String name) {
            this.name = name;
        }
    }

    public final Channel info;

    public ChannelRegistry(Channel info) {
        this.info = info;
    }

    public Channel getInfo() {
        return info;
    }
}
