package unnamed;

/**
 * A stats message (shortcut onboarding), fields 0 to 0.
 */
public class ShortcutOnboarding extends StatsRecord {
    public ShortcutOnboarding() {
        super(1);
    }
}
