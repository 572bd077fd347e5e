/*
 * Applies a new default for data collection on the owner's collector. It logs a warning when the
 * default already had that value and an error when the enabled state did not follow, then
 * refreshes the owner's status.
 */
package unnamed;

public final class DataCollectionToggleTask implements Runnable {

    public final SessionContext owner;
    public final boolean enabled;

    public DataCollectionToggleTask(final SessionContext owner, final boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Both values are read before setDefault so the checks below can compare old and new.
        final boolean previous = owner.collector.isEnabled();
        final boolean previousDefault = owner.collector.isDefault();
        owner.collector.setDefault(enabled);
        if (previousDefault == enabled) {
            owner.collector.logger().warning.log("Default data collection state already set to", enabled);
        }
        if (owner.collector.isEnabled() == previous
            || owner.collector.isEnabled() != owner.collector.isDefault()) {
            owner.collector.logger().error.log(
                "Default data collection is different than actual status", enabled, previous);
        }
        owner.refreshStatus();

    }
}
