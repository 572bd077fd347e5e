package unnamed;

/** One event as a tab reports it to its listeners. */
public class EventInfo {
}
