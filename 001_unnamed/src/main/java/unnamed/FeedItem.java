/*
 * Holds one feed entry's text, links, MIME type, tags, date and owning article data, plus mutable
 * selection state, listeners and an optional child list. Equality rests on the id alone, so two
 * items with the same id are equal and hash alike.
 */
package unnamed;

import android.net.Uri;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedItem extends ArticleOpenTypes {
    public final ArticleData owner;
    public final String subtitle;
    public final String[] tags;
    public final String id;
    public final Date date;
    public final Uri uri;
    public final Uri thumbUri;
    public final Uri iconUri;
    public final Uri previewUri;
    public final String mimeType;
    public final String title;
    public Set<VisibilityCallback> listeners = new HashSet<>();
    public boolean selected;
    /**
     * Null until assigned; getChildren hands out this same list.
     */
    public List<FeedItem> children;


    public FeedItem(String title, String subtitle, Uri uri, String[] categories, Uri thumb, Uri icon,
                    Uri preview, String mimeType, String id, Date time, String key, ArticleData owner) {
        this.title = title;
        this.subtitle = subtitle;
        this.uri = uri;
        this.id = id;
        this.thumbUri = thumb;
        this.iconUri = icon;
        this.previewUri = preview;
        this.mimeType = mimeType;
        this.date = time;
        this.tags = categories;
        this.owner = owner;
    }

    public List<FeedItem> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object object) {
        // The other item's id is dereferenced, so it must be non-null.
        return object instanceof FeedItem && ((FeedItem) object).id.equals(id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id only; a null id throws here.
        return id.hashCode();
    }
}
