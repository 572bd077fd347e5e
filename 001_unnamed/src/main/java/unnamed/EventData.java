package unnamed;

/**
 * The data of an ad's event: the name its impression and click counts are kept under.
 */
public class EventData {
    public String name;
}
