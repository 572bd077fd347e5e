package unnamed;

/**
 * The download manager's persistence hook: a download that is added or changes has its engine's
 * list written again.
 */
public class Key {
    public void add(Download download) {
        update(download);
    }

    public void update(Download download) {
        if (download instanceof ObmlDownload) {
            ObmlDownload.schedulePersist();
        }
    }
}
