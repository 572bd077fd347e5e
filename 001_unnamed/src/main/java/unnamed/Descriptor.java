package unnamed;

/**
 * An entry registered with a {@link ControlSink}, made for an event type.
 */
public class Descriptor {
    public interface Type {
    }
}
