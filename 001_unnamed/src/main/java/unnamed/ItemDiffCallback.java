/*
 * Compares list entries that wrap download items. b treats two entries as the same item when their
 * download ids are equal. a reports unchanged contents only when file name, title, url, size, mime
 * type, path and state all match.
 */
package unnamed;

public class ItemDiffCallback extends fe.d {
    @Override
    public boolean a(Object o1, Object o2) {
        FavoriteItem3 st1 = (FavoriteItem3) o1;
        FavoriteItem3 st2 = (FavoriteItem3) o2;
        DownloadItem i1 = st1.download;
        DownloadItem i2 = st2.download;
        return i1.fileName.equals(i2.fileName)
                && i1.title.equals(i2.title)
                && i1.url.equals(i2.url)
                && i1.size == i2.size
                && i1.mimeType.equals(i2.mimeType)
                && i1.path.equals(i2.path)
                && i1.state == i2.state;
    }

    @Override
    public boolean b(Object o1, Object o2) {
        FavoriteItem3 st1 = (FavoriteItem3) o1;
        FavoriteItem3 st2 = (FavoriteItem3) o2;
        return st1.download.id.equals(st2.download.id);
    }
}
