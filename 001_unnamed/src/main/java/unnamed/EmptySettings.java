package unnamed;

/**
 * Settings of a card whose data carries nothing to configure.
 */
public class EmptySettings extends AbstractSource {
}
