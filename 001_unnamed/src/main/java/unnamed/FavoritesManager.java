package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.opera.android.favorites.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the home screen widget the first favorites of the speed dial, at most as many as it has
 * slots, and loads their icons off the main thread.
 */
public class FavoritesManager {

    public interface Listener {
        void onFavoritesLoaded(List<Favorite> favorites);
    }

    /**
     * One favorite shown on the widget: a tap opens it through a favorite shortcut intent.
     */
    public abstract static class Favorite {
        public final long id;
        public final String title;
        public final String url;

        public Favorite(long id, String title, String url) {
            this.id = id;
            this.title = title;
            this.url = url;
        }

        public FavoriteShortcutFactory createClickIntent(IntentUtils.IntentOrigin origin) {
            return new OpenFavoriteOperation(id, url, origin);
        }

        /**
         * Hands the icon, or null when there is none, to the callback.
         */
        public abstract void loadIcon(Context context, int size, OnResultCallback<Bitmap> callback);
    }

    /**
     * A favorite whose icon is named by an asset.
     */
    public abstract static class FavoriteBase extends Favorite {
        public final String assetName;

        public FavoriteBase(long id, String title, String url, String assetName) {
            super(id, title, url);
            this.assetName = assetName;
        }
    }

    /**
     * A favorite of the speed dial; its icon is the thumbnail file the speed dial grid shows.
     */
    public static class SpeedDialFavorite extends Favorite {
        public final String thumbnailPath;

        public SpeedDialFavorite(FavoriteItem item) {
            super(item.getId(), item.getIconUrl(), item.getSearchText());
            // The grid's FavoriteView loads its image from the same path.
            this.thumbnailPath = item.getUrl();
        }

        @Override
        public void loadIcon(Context context, int size, OnResultCallback<Bitmap> callback) {
            Bitmap icon = null;
            if (thumbnailPath != null && !thumbnailPath.isEmpty()) {
                icon = BitmapUtil.decodeFileWithOptions(thumbnailPath, size, size, new BitmapFactory.Options());
            }
            callback.onResult(icon);
        }
    }

    /**
     * Loads the icons of the favorites in order, one list entry (null when missing) for each.
     */
    public static class IconLoadTask extends AsyncTask<List<Favorite>, Void, List<Bitmap>> {
        public final Context context;
        public final int size;
        public final List<Favorite> favorites;
        public final OnResultCallback<List<Bitmap>> callback;

        public IconLoadTask(Context context, int size, List<Favorite> favorites,
                OnResultCallback<List<Bitmap>> callback) {
            this.context = context;
            this.size = size;
            this.favorites = favorites;
            this.callback = callback;
        }

        @Override
        protected List<Bitmap> doInBackground(List<Favorite>... params) {
            final List<Bitmap> icons = new ArrayList<>(favorites.size());
            for (Favorite favorite : favorites) {
                favorite.loadIcon(context, size, new OnResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap icon) {
                        icons.add(icon);
                    }
                });
            }
            return icons;
        }

        @Override
        protected void onPostExecute(List<Bitmap> icons) {
            callback.onResult(icons);
        }
    }

    public final int maxCount;
    public Listener listener;

    public FavoritesManager(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the first favorites once the speed dial has started; before that nothing
     * is told, and the widget keeps what it shows.
     */
    public void load() {
        FavoriteManager favoriteManager = AppServices.getFavoriteManager();
        if (listener == null || !favoriteManager.isStarted()) {
            return;
        }
        List<Favorite> favorites = new ArrayList<>();
        for (FavoriteItem item : favoriteManager.getFavorites(maxCount)) {
            if (!item.isFolder()) {
                favorites.add(new SpeedDialFavorite(item));
            }
        }
        listener.onFavoritesLoaded(favorites);
    }
}
