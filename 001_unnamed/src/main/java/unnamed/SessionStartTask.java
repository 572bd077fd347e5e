/*
 * Applies a session config through ServiceSession.applyConfig with the flag false, then clears the
 * session's pending request. After that it prepares and starts the session's scheduler and
 * schedules a new SessionTask on it, in that order.
 */
package unnamed;

public final class SessionStartTask implements Runnable {
	public final ServiceSession owner;
	public final SessionConfig config;

	public SessionStartTask(ServiceSession owner, SessionConfig config) {
		this.owner = owner;
		this.config = config;
	}

	@Override // java.lang.Runnable
	public final void run() {
		ServiceSession.applyConfig(this.owner, this.config, false);
		ServiceSession session = this.owner;
		session.pendingRequest = null;
		SessionScheduler scheduler = session.getScheduler();
		scheduler.prepare();
		scheduler.start();
		scheduler.schedule(new SessionTask(scheduler, null));
	}
}
