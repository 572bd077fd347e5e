package unnamed;

/**
 * Gives a request queue the current throttling limits, or null when the config sets none.
 */
public interface AdConfigSource extends RequestHandler.RequestHandlerListener {
    RemoteAdConfig.OptFlagsConfig getThrottleConfig();

    // The owner's large-limit flag; nothing sets it yet.
    default boolean largeRequestLimit() {
        return false;
    }
}
