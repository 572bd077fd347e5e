package unnamed;

/**
 * Opens free music, once the free music onboarding dialog is accepted.
 */
public interface FreeMusicNavigator {
    void openFreeMusic();
}
