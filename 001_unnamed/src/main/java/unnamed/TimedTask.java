/*
 * Abstract listener that keeps an enabled flag and a last-update time in microseconds.
 */
package unnamed;

public abstract class TimedTask implements EventListener {

    public boolean isEnabled;

    public long lastUpdateUs;

    public abstract void onEvent(MediaType eventType, long positionUs);

}
