package unnamed;

/**
 * The start page's settings, handed by the start page controller to its tab factory.
 */
public class StartPageModel {
}
