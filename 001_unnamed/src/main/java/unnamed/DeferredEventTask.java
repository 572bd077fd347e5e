/*
 * Captures a session, an event name and two timestamps, and passes them to that session's recorder
 * when run.
 */
package unnamed;


public class DeferredEventTask implements Runnable {

    public final EventLog.EventSession owner;

    public DeferredEventTask(EventLog.EventSession owner, String name, long deferTime, long execTime) {
        this.owner = owner;
        this.name = name;
        this.deferTime = deferTime;
        this.execTime = execTime;
    }

    public final String name;
    public final long deferTime;
    public final long execTime;

    @Override
    public void run() {
        owner.recorder.record(name, deferTime, execTime);
    }
}
