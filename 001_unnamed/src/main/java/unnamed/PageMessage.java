package unnamed;

/**
 * A message a page shows to the user, as a browser view reports it to its tab.
 */
public class PageMessage {
}
