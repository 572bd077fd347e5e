package unnamed;

/**
 * What a page's file chooser is answered with.
 */
public class FileChooserUtils {

    /** The types offered when a page names none. */
    public static final String[] DEFAULT_ACCEPT_TYPES = {"*/*"};

    /**
     * Gets the chosen file's path, or success false when nothing was chosen.
     */
    public interface Callback {
        void onResult(boolean success, String path);
    }
}
