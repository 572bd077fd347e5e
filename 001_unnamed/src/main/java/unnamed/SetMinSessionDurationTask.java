/*
 * Runnable that stores durationMillis as the host's persisted minimum session duration and then
 * logs the new value at verbose level.
 */
package unnamed;

public final class SetMinSessionDurationTask implements Runnable {
    public final long durationMillis;
    public final SessionContext host;

    public SetMinSessionDurationTask(SessionContext sessionContext, long durationMillis) {
        this.host = sessionContext;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        this.host.getPersistedState().minSessionDuration.set(this.durationMillis);
        this.host.getLogger().verboseLog.log("Minimum session duration set", Long.valueOf(this.durationMillis));
    }
}
