package unnamed;

/**
 * The settings of one home page card, parsed from the data the server sent for it.
 */
public abstract class AbstractSource {
}
