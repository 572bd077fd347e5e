package unnamed;

/**
 * Made once when Streams is loaded.
 */
public final class StreamsInitializer {
}
