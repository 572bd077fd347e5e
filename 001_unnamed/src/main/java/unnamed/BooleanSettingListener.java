/*
 * Mirrors each changed boolean onto a settings toggle. The holder must be a SettingsHolderImpl and
 * the value a non-null Boolean, or the casts fail.
 */
package unnamed;

public final class BooleanSettingListener implements BooleanObserver {

    private final SettingsHolder settings;

    public BooleanSettingListener(SettingsHolder settings) {
        this.settings = settings;
    }

    @Override
    public final void onChanged(Object value) {
        boolean enabled = (Boolean) value;
        ((SettingsHolderImpl) settings).toggle.setChecked(enabled);
    }
}
