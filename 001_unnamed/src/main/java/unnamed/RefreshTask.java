/*
 * Background task that saves categories through the CategoryStore. It uses the given reordered
 * list, or the store's supported categories when that list is null, and then runs the optional
 * callback on the main thread once the save finishes.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

public class RefreshTask extends AsyncTask<Void, Void, Void> {
  public final CategoryStore host;
  public final List reorderedItems;
  public final Runnable callback;

  public RefreshTask(CategoryStore host, List reorderedItems, Runnable callback) {
    this.host = host;
    this.reorderedItems = reorderedItems;
    this.callback = callback;
  }

  @Override
  public Void doInBackground(Void... voidParam) {
    List toSave =
        reorderedItems != null
            ? reorderedItems
            : host.getSupportedCategories();

    host.updateCategories(host.getAllCategories(), host.getSupportedCategories(), toSave);
    return null;
  }

  @Override
  public void onPostExecute(Void voidParam) {
    if (callback != null) {
      callback.run();
    }
  }
}
