package unnamed;

/**
 * Page loading settings, made by MainLock for AppServices.
 */
public class PageLoadSettings {
}
