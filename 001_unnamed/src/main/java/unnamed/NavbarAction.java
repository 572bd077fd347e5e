package unnamed;

/**
 * The buttons of the bottom navigation bar, posted in a NavbarActionEvent when tapped.
 */
public enum NavbarAction {
    BACK,
    FORWARD,
    RELOAD,
    STOP,
    HOME,
    SEARCH,
    TABS,
    MENU,
    FULLSCREEN
}
