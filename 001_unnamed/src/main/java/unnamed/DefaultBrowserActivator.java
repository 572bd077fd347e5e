package unnamed;

/**
 * What asked the user to make the app the default browser, as the default browser stats report it.
 */
public enum DefaultBrowserActivator {
    STARTUP,
    PROMPT,
    MENU
}
