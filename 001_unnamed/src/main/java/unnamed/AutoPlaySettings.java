package unnamed;

/**
 * Whether news videos may start playing by themselves.
 */
public class AutoPlaySettings {
    private static final AutoPlaySettings INSTANCE = new AutoPlaySettings();

    // No setting page writes this yet: autoplay stays on.
    public boolean enabled = true;

    public static AutoPlaySettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
