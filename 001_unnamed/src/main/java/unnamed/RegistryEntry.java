package unnamed;

/**
 * One engine of the EngineRegistry: its entry and its place in the registry's chain (the index
 * before it, id, and the one after it, nextIndex; -1 at either end).
 */
public class RegistryEntry {
    public final FavoriteEntry entry;
    public final int id;
    public int nextIndex = -1;

    public RegistryEntry(FavoriteEntry entry, int id) {
        this.entry = entry;
        this.id = id;
    }

    /**
     * The data file of the engine's icon, or null when it has none.
     */
    public String getSearchUrl() {
        return iconPath(entry.favIcon);
    }

    /**
     * The data file of the engine's icon for light backgrounds, or null when it has none.
     */
    public String getSuggestUrl() {
        return iconPath(entry.wfavIcon);
    }

    public static String iconPath(FavoriteEntry.FavIcon icon) {
        if (icon == null || !(icon.getIcon() instanceof FileIcon)) {
            return null;
        }
        return ((FileIcon) icon.getIcon()).getPath();
    }
}
