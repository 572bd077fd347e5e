package unnamed;

/**
 * Adds the file sharing screen to the home screen, from the host's menu.
 */
public interface HomescreenShortcut {
    void addToHomescreen();
}
