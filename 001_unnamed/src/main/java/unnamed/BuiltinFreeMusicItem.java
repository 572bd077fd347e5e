/*
 * Defines a fixed, built-in feed category for free music: it cannot be reordered, is neither
 * stateful nor paged, and takes its localized title from a string resource. Its filter keeps only
 * music header, music player and ViewController items.
 */
package unnamed;

import android.content.Context;

import com.opera.mini.nativc.R;

public class BuiltinFreeMusicItem extends FeedCategory {

    public final Context context;

    public BuiltinFreeMusicItem(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReorderable() {
        return false;
    }

    @Override
    public Predicate<ListItem> getFilter() {
        return i -> i instanceof MusicHeaderItem || i instanceof MusicPlayerItem
                || i instanceof ViewController;
    }

    @Override
    public String getId() {
        return "builtin_free_music";
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.news_free_music);
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public boolean isPaged() {
        return false;
    }
}
