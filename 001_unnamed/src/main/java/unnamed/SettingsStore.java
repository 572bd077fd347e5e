package unnamed;

/**
 * The feed's shared carousel settings: whoever builds the carousels of a feed. The feed casts it
 * to CarouselSectionFactory to make one.
 */
public interface SettingsStore {
}
