package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 * Stores the user's categories, in their order, off the main thread, then runs the callback on
 * the main thread. A null list stores nothing.
 */
public class StoreUserCategoriesTask extends AsyncTask<Void, Void, Void> {
    public final CategoryStore repository;
    public final List<CategoryItem> categories;
    public final Runnable callback;

    public StoreUserCategoriesTask(CategoryStore repository, List<CategoryItem> categories, Runnable callback) {
        this.repository = repository;
        this.categories = categories;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (categories != null) {
            repository.updateCategories(repository.queryCategories(false, true, false), categories, categories);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.run();
    }
}
