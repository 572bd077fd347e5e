package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a feed loader is built from: one source per request type, and the client it loads for.
 */
public class LoaderConfig {
    public interface Client {
    }

    public final Map<FeedRequest.Type, FeedLoader.Source> sources = new EnumMap<>(FeedRequest.Type.class);
    public Client client;
}
