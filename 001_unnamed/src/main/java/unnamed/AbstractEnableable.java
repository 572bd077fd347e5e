package unnamed;

/**
 * Base for event sinks that start enabled.
 */
public abstract class AbstractEnableable implements EventSink {
    public boolean enabled = true;
}
