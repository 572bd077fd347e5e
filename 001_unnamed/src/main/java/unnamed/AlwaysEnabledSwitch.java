/*
 * Singleton feature switch that always reports enabled; listener registration is left to the
 * shared default helper.
 */
package unnamed;

public final class AlwaysEnabledSwitch implements FeatureSwitch {
    public static final AlwaysEnabledSwitch INSTANCE = new AlwaysEnabledSwitch();

    private AlwaysEnabledSwitch() {
    }

    @Override
    public void addListener(FeatureSwitch.Listener listener) {
        FeatureSwitchDefaults.addListener(this, listener);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
