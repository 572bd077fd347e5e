/*
 * When started, passes the stored command string to method a of a new zq0.
 */
package unnamed;

public final class BackgroundTaskThread extends Thread {
    public final String command;

    public BackgroundTaskThread(String command) {
        this.command = command;
    }

    @Override
    public final void run() {
        (new zq0()).a(this.command);
    }
}
