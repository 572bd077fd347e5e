/*
 * Runnable that stores a timeout value in the session preferences and then logs it at debug level.
 */
package unnamed;

public final class SessionTimeoutTask implements Runnable {
    public final SessionContext session;
    public final long timeout;

    public SessionTimeoutTask(SessionContext session, long timeout) {
        this.session = session;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        session.getPrefs().sessionTimeout.set(timeout);
        session.getLog().debug.log("Session timeout duration set", Long.valueOf(timeout));
    }
}
