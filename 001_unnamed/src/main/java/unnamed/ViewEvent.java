package unnamed;

/**
 * Something that happened to an ad's view, passed to its view controller.
 */
public class ViewEvent {
}
