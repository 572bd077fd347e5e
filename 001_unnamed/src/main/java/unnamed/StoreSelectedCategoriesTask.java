package unnamed;

import android.os.AsyncTask;

import java.util.Collection;

/**
 * Stores the selected categories and where the selection came from off the main thread, then
 * runs the callback on the main thread.
 */
public class StoreSelectedCategoriesTask extends AsyncTask<Void, Void, Void> {
    public final CategoryStore repository;
    public final Collection<CategoryItem> selected;
    public final FeedUpdateSource source;
    public final Runnable callback;

    public StoreSelectedCategoriesTask(CategoryStore repository, Collection<CategoryItem> selected,
            FeedUpdateSource source, Runnable callback) {
        this.repository = repository;
        this.selected = selected;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        repository.setEnabledSource(selected, source);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.run();
    }
}
