package unnamed;

/**
 * How a tab that a browser opens by itself is to be made; no option is defined yet.
 */
public class TabOptions {
}
