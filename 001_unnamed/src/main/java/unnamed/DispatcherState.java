package unnamed;

/**
 * Whether the Dispatcher still sends requests through turbo or bypasses it for this session.
 */
public enum DispatcherState {
    ACTIVE,
    BYPASSED;
}
