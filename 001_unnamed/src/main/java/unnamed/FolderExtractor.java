package unnamed;

/**
 * The key of the sent files' list: a file's name, which the live transfers and the stored history
 * both know.
 */
public final class FolderExtractor implements Transformer<SentFileItem, String> {
    public static final FolderExtractor INSTANCE = new FolderExtractor();

    @Override
    public String apply(SentFileItem item) {
        return item.name;
    }
}
