package unnamed;

/**
 * State flags of the file sharing screen: whether it was opened with a file to share, and whether
 * recent files are known to exist (then the picker opens on its recents without waiting for them).
 */
public class PreferenceHolder {
    public boolean hasFileToShare;
    public boolean hasRecents;
}
