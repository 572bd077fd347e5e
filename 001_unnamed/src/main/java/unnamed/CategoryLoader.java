/*
 * Loads the category list for the current news selection, preferring categories stored in
 * CategoryStore and fetching from the server when needed. Each load call creates a
 * CategoryLoadTask that first reads the stored config on a background AsyncTask. It then
 * subscribes to the selection loader; each selection either yields the stored categories at once
 * or starts one server fetch. The fetch result arrives in onFetched, is saved to the store and
 * becomes the in-memory config, and the selection is checked again. A task delivers at most one
 * result, after which it ignores everything.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class CategoryLoader extends ValueLoader<CategoryResult> {

    public final ValueLoader<NewsData> selectionLoader;
    public final CategoryStore categoryStore;
    public final CategoryApi categoryApi;

    public CategoryLoader(NetworkStateTracker networkStateTracker,
                   CategoryApi categoryApi,
                   CategoryStore categoryStore,
                   ValueLoader<NewsData> selectionLoader) {
        super(networkStateTracker);
        this.categoryStore = categoryStore;
        this.categoryApi = categoryApi;
        this.selectionLoader = selectionLoader;
    }

    @Override
    public PendingCancel load(ResultCallback<CategoryResult> callback) {
        // The returned task is the caller's cancel handle. Construction alone starts the work.
        return new CategoryLoadTask(callback);
    }

    public class CategoryLoadTask implements PendingCancel, AccountListener, CategoryFetcher.FetchCallback {

        public final ResultCallback<CategoryResult> callback;
        /**
         * Stays null until CategoryBuildTask finishes. The task only joins selectionLoader after
         * this is set, and loadCategories dereferences it.
         */
        public CategoryConfig categoryData;
        /**
         * Set by cancel() and also by the first deliver, so it both stops work and enforces a
         * single result.
         */
        public boolean cancelled;
        /**
         * Non-null only while a server fetch is in flight. It carries the selection that the fetch
         * result belongs to.
         */
        public NewsData pendingSelection;

        public CategoryLoadTask(ResultCallback<CategoryResult> callback) {
            this.callback = callback;
            TaskRunner.execute(new CategoryBuildTask(), new Void[0]);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        public final void deliver(CategoryResult result) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            // The result may be null when the selection or the fetched list was null.
            callback.onResult(result);
        }

        @Override
        public void onValue(Object value) {
            NewsData selection = (NewsData) value;
            if (selection == null) {
                deliver(null);
            } else {
                loadCategories(selection);
            }
        }

        @Override
        public void onFetched(String version, List<CategoryItem> categories) {
            NewsData fetchSelection = pendingSelection;
            // Cleared before the cancel check, so a later selection can start a new fetch.
            pendingSelection = null;
            if (cancelled) {
                return;
            }
            if (categories == null) {
                deliver(null);
                return;
            }
            // The fetched version becomes selectedName, so hasSelection is true afterwards when
            // the version is non-empty.
            categoryData = new CategoryConfig(categories, fetchSelection.translationLocale, fetchSelection.locale, version);
            // Persisting before calling loadCategories means a later CategoryBuildTask reads the
            // same data.
            categoryStore.saveCategories(version, categories, fetchSelection.locale, fetchSelection.translationLocale);
            loadCategories(fetchSelection);
        }

        public final void loadCategories(NewsData selection) {
            if (selection != null && !cancelled) {
                // Fetch when nothing is stored, or when in browser mode with ordinal 1
                // the stored locales no longer match the selection.
                boolean fetchCategories = !categoryData.hasSelection();
                if (!fetchCategories) {
                    ModeStore mode = LeanplumManager.getPushTracker();
                    mode.updateSource();
                    if (mode.activeSource.ordinal() == 1
                            && !(selection.translationLocale.equals(categoryData.transLocale) && selection.locale.equals(categoryData.locale))) {
                        fetchCategories = true;
                    }
                }
                if (fetchCategories) {
                    // While a fetch is running, a new selection is dropped, not queued. The
                    // running fetch's result is then checked against its own selection.
                    if (pendingSelection == null) {
                        pendingSelection = selection;
                        CategoryApi api = categoryApi;
                        FeedId locale = selection.locale;
                        FeedId translationLocale = pendingSelection.translationLocale;
                        CategoryFetcher fetcher = new CategoryFetcher(api.requestClient, locale, translationLocale);
                        Uri.Builder builder = new Uri.Builder();
                        // For a locale with country "us" and language "en", country_language
                        // becomes "us:en". The language parameter comes from the translation
                        // locale.
                        builder.scheme(RecsysConfig.SCHEME).encodedAuthority(RecsysConfig.AUTHORITY).path("/api/1.0/category/list")
                                .appendQueryParameter("language", fetcher.translationLocale.language)
                                .appendQueryParameter("country_language", fetcher.locale.country + ":" + fetcher.locale.language)
                                .appendQueryParameter("source_set", "mini")
                                .appendQueryParameter("client_version", "47.0.2254.146543");
                        JsonRequest request = new JsonRequest(builder.build().toString());
                        // Marked not cacheable, so the category list is requested fresh.
                        request.cacheable = false;
                        // The handler gets this task as its fetch callback, which is how onFetched
                        // receives the result.
                        fetcher.client.onItemAction(request, new CategoryResponseHandler(fetcher, this));
                    }
                } else {
                    deliver(new CategoryResult(selection, categoryData.categories));
                }
            }
        }

        @Override
        public void onReset() {
            // The reset is posted to the main thread, not run on the calling thread.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    CategoryLoader.this.reset();
                }
            });
        }

        public class CategoryBuildTask extends AsyncTask<Void, Void, CategoryConfig> {

            @Override
            public CategoryConfig doInBackground(Void... params) {
                // Reads the store off the main thread. onPostExecute then runs on the main thread.
                return new CategoryConfig(categoryStore);
            }

            @Override
            public void onPostExecute(CategoryConfig result) {
                categoryData = result;
                // A task cancelled during the read never subscribes, so it never gets a selection.
                if (!cancelled) {
                    selectionLoader.addListener(CategoryLoadTask.this);
                }
            }
        }
    }

    public static class CategoryConfig {

        public final List<CategoryItem> categories;
        public final FeedId transLocale;
        public final FeedId locale;
        public final String selectedName;

        public CategoryConfig(List<CategoryItem> categories,
                       FeedId transLocale,
                       FeedId locale,
                       String selectedName) {
            this.categories = categories;
            this.transLocale = transLocale;
            this.locale = locale;
            this.selectedName = selectedName;
        }

        /**
         * Builds the config from stored values. With no stored version, the list is empty and
         * hasSelection is false.
         */
        public CategoryConfig(CategoryStore categoryStore) {
            MainThreadUtils.reset();
            selectedName = categoryStore.getCategoriesVersion();
            categories = (!TextUtils.isEmpty(selectedName)) ? categoryStore.getSupportedCategories() : Collections.<CategoryItem>emptyList();
            transLocale = categoryStore.readLocale("categories_trans_lang", "categories_trans_region");
            locale = categoryStore.readLocale("categories_lang", "categories_region");
        }

        /**
         * True only when a non-empty version was stored or fetched.
         */
        public final boolean hasSelection() {
            return !TextUtils.isEmpty(selectedName);
        }

    }
}
