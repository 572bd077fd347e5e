/*
 * Background worker that renders every placed instance of the search-and-favorites widget. doWork
 * runs refreshWidgets on the main thread and waits for it. refreshWidgets writes a full layout for
 * each widget: search engine icon, trending text, QR and search-bar click targets, and section
 * visibility chosen by two feature flags. Parts not yet available are filled in later by one-shot
 * listeners on the search engine manager, the trending manager and this worker's FavoritesManager.
 * Each listener partially updates only its own part through bindSearchEngine, bindTrending or
 * bindFavorites. Until real favorites have loaded once, bundled preinstalled favorites with icons
 * from assets are shown instead.
 */
package com.opera.android.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.opera.android.autocomplete.TrendingSuggestionManager;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.TaskRunner;
import unnamed.BitmapUtil;
import unnamed.FavoritesManager;
import unnamed.IntentUtils;
import unnamed.MainThreadUtils;
import unnamed.PrefCategory;
import unnamed.OnResultCallback;
import unnamed.SearchEngine;
import unnamed.RecommendedSettings;

/**
 * Worker that fills the Home screen search and favorites widget: search engine icon,
 * trending search and favorites.
 */

public class SearchAndFavoritesWidgetUpdateWorker extends Worker {

    /**
     * Favorite built from bundled resources instead of stored data. It uses id -1, and its icon is
     * read from app_widget_favorites/ plus the asset name.
     */
    public static class PreinstallFavorite extends FavoritesManager.FavoriteBase {
        public PreinstallFavorite(String title, String url, String assetName) {
            super(-1, title, url, assetName);
        }

        /**
         * Decodes the asset scaled to size by size and reports through the callback from finally,
         * so the callback fires on success and on IOException. A missing or unreadable asset gives
         * null, which bindFavorites treats as no thumbnail.
         */
        @Override
        public void loadIcon(Context context, int size, OnResultCallback<Bitmap> callback) {
            InputStream inputStream = null;
            Bitmap icon = null;
            try {
                inputStream = context.getAssets().open(
                        "app_widget_favorites/" + assetName);
                icon = BitmapUtil.decodeStream(inputStream, size, size);
            } catch (IOException e) {
                icon = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                callback.onResult(icon);
            }
        }
    }

    /**
     * Pixel sizes are read once in the constructor. Favorite thumbnails and the engine icon are
     * scaled to these squares.
     */
    public final int thumbnailSize;
    public final int searchEngineSize;
    public final FavoritesManager favoritesManager;

    /**
     * Sets the loaded flag in preferences so later refreshes stop binding the preinstalled list,
     * then replaces the widget's favorites with the loaded ones.
     */
    public final FavoritesManager.Listener favoritesListener = new FavoritesManager.Listener() {
        @Override
        public void onFavoritesLoaded(List<FavoritesManager.Favorite> favorites) {
            markFavoritesLoaded();
            bindFavorites(AppServices.appContext, favorites);
        }
    };

    /**
     * Stays registered while the current engine is null. On the first change that has an engine,
     * it removes itself and binds the icon once.
     */
    public final SearchEngineManager.ChangeListener searchEngineListener =
            new SearchEngineManager.ChangeListener() {
                @Override
                public void onChanged() {
                    SearchEngine searchEngine =
                            SearchEngineManager.instance.getCurrentEngine();
                    if (searchEngine != null) {
                        SearchEngineManager.instance.changeListeners.remove(this);
                        bindSearchEngine(AppServices.appContext, searchEngine);
                    }
                }
            };

    /**
     * Same one-shot pattern for trending: it ignores empty top suggestions and unregisters once a
     * non-empty one is bound.
     */
    public final TrendingSuggestionManager.TrendingListener trendingListener
            = new TrendingSuggestionManager.TrendingListener() {
        @Override
        public void onSuggestionsChanged() {
            TrendingSuggestionManager suggestionManager =
                    TrendingSuggestionManager.getInstance();

            String trendingSuggestion = suggestionManager.getTopSuggestion();
            if (!TextUtils.isEmpty(trendingSuggestion)) {
                suggestionManager.trendingListeners.remove(this);
                bindTrending(AppServices.appContext, trendingSuggestion);
            }
        }
    };

    public SearchAndFavoritesWidgetUpdateWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);

        thumbnailSize = context.getResources()
                .getDimensionPixelSize(R.dimen.app_widget_favorite_thumbnail_size);
        searchEngineSize = context.getResources()
                .getDimensionPixelSize(R.dimen.app_widget_search_engine_size);

        favoritesManager = new FavoritesManager(
                context.getResources().getInteger(R.integer.app_widget_favorite_count));
        // Registered before refreshWidgets calls load(), so the loaded list reaches
        // favoritesListener.
        favoritesManager.setListener(favoritesListener);
    }

    /**
     * Ids of every placed instance of this widget. Each bind method and refreshWidgets loop over
     * it, so every instance gets the same update.
     */
    public static int[] getWidgetIds(Context context) {
        ComponentName componentName = new ComponentName(
                context, SearchAndFavoritesWidgetProvider.class);
        return AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
    }

    /**
     * A fresh random request code for each call stops PendingIntents for the same activity and
     * action from replacing each other. Intent extras are not part of PendingIntent matching, so
     * the differing SHOW_UI_ID values alone would not keep them apart.
     */
    public final PendingIntent createActivityIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(
                context, IntentUtils.nextRandomInt(), intent, 0);
    }

    /**
     * NEW_TASK lets the activity start from outside an activity context. SINGLE_TOP together with
     * CLEAR_TOP reuses an existing instance of the target and removes activities above it.
     */
    public final Intent createShowUiIntent(Context context, String action) {
        Intent intent = IntentUtils.createOriginIntent(
                context, IntentUtils.IntentOrigin.APP_WIDGET);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        return intent;
    }

    /**
     * A partial update merges these views into the widget's current state, so a bind method can
     * change one part without wiping what refreshWidgets set.
     */
    public final void updateWidget(Context context, int widget, RemoteViews remoteViews) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(widget, remoteViews);
    }

    /**
     * Icons load through TaskRunner with IconLoadTask; the callback then rebuilds the favorites
     * container of each widget. removeAllViews runs first, so a second bind replaces the items
     * instead of appending duplicates. The icon list is indexed in parallel with favorites; a null
     * list or a null entry leaves that item without a thumbnail.
     */
    public final void bindFavorites(Context context, List<FavoritesManager.Favorite> favorites) {
        OnResultCallback<List<Bitmap>> callback = new OnResultCallback<List<Bitmap>>() {
            @Override
            public void onResult(List<Bitmap> icons) {
                for (int widget : getWidgetIds(context)) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.search_and_favorites_appwidget_layout);
                    remoteViews.removeAllViews(R.id.favorites);
                    for (int i = 0; i < favorites.size(); i++) {
                        FavoritesManager.Favorite favorite = favorites.get(i);
                        RemoteViews remoteFavorite = new RemoteViews(context.getPackageName(),
                                R.layout.appwidget_favorite_item);
                        if (icons != null) {
                            Bitmap thumbnail = icons.get(i);
                            if (thumbnail != null) {
                                remoteFavorite.setImageViewBitmap(R.id.thumbnail, thumbnail);
                            }
                        }
                        remoteFavorite.setTextViewText(R.id.title, favorite.title);
                        // The ad label is hidden on every widget favorite item.
                        remoteFavorite.setViewVisibility(R.id.ad_label, View.GONE);
                        remoteFavorite.setOnClickPendingIntent(R.id.favorite,
                                favorite.createClickIntent(IntentUtils.IntentOrigin.APP_WIDGET)
                                        .createPendingIntent(context));
                        remoteViews.addView(R.id.favorites, remoteFavorite);
                    }

                    updateWidget(context, widget, remoteViews);
                }
            }
        };

        TaskRunner.execute(
                new FavoritesManager.IconLoadTask(context, thumbnailSize, favorites, callback),
                favorites
        );
    }

    /**
     * Partial update of only the engine icon, used when the engine appears after refreshWidgets
     * ran. The cast requires the engine to be a SearchEngineBase, or it throws.
     */
    public final void bindSearchEngine(Context context, SearchEngine searchEngine) {
        for (int widget : getWidgetIds(context)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.search_and_favorites_appwidget_layout);
            Drawable icon = ((SearchEngineManager.SearchEngineBase) searchEngine)
                    .getIcon(context);
            remoteViews.setImageViewBitmap(R.id.search_engine,
                    BitmapUtil.drawableToBitmap(icon, searchEngineSize, searchEngineSize));

            updateWidget(context, widget, remoteViews);
        }
    }

    /**
     * Partial update of only the trending text and its icon, for suggestions that arrive after the
     * full refresh.
     */
    public final void bindTrending(Context context, String trending) {
        for (int widget : getWidgetIds(context)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.search_and_favorites_appwidget_layout);
            remoteViews.setTextViewText(R.id.trending_search, trending);
            remoteViews.setImageViewBitmap(R.id.trending_search_icon,
                    BitmapUtil.getBitmapFromResource(context, R.string.glyph_suggestion_trending_hot));

            updateWidget(context, widget, remoteViews);
        }
    }

    @Override
    public Result doWork() {
        // Waiting for refreshWidgets keeps doWork from reporting success before the full update is
        // written. Listener-driven partial updates may still arrive after the work has finished.
        MainThreadUtils.runOnMainThreadAndWait(this::refreshWidgets);
        return Result.success();
    }

    public final void markFavoritesLoaded() {
        // apply writes in the background; the flag is only read on a later refresh.
        AppServices.getPreferences(PrefCategory.APP_WIDGET)
                .edit()
                .putBoolean("favorites_loaded_key", true)
                .apply();
    }

    public final void refreshWidgets() {
        // Each flag shows one section on its own. When both are off, the check below turns on
        // both, so the widget is never empty.
        boolean enableSearchBar = RecommendedSettings.getInstance().getFlags()
                .isEnabled(524288);
        boolean enableFavorites = RecommendedSettings.getInstance().getFlags()
                .isEnabled(1048576);
        // If both parts of the widget are disabled, show both.
        if (!enableSearchBar && !enableFavorites) {
            enableSearchBar = enableFavorites = true;
        }
        Context context = AppServices.appContext;

        // The engine and suggestion are read once before the loop, so every widget in this pass
        // shows the same values. Missing ones are requested through listeners at the end.
        SearchEngine searchEngine = SearchEngineManager.instance.getCurrentEngine();

        boolean hasSearchEngine = searchEngine != null;

        TrendingSuggestionManager suggestionManager = TrendingSuggestionManager.getInstance();
        String trendingSuggestion = suggestionManager.getTopSuggestion();
        boolean hasTrendingSuggestion = !TextUtils.isEmpty(trendingSuggestion);

        for (int widget : getWidgetIds(context)) {
            // A fresh RemoteViews sent with updateAppWidget replaces each widget's views. Favorite
            // items are not added here; bindFavorites adds them later with partial updates.
            RemoteViews rv = new RemoteViews(
                    context.getPackageName(), R.layout.search_and_favorites_appwidget_layout);

            if (enableSearchBar) {
                if (hasSearchEngine) {
                    Drawable icon = ((SearchEngineManager.SearchEngineBase) searchEngine)
                            .getIcon(context);
                    rv.setImageViewBitmap(R.id.search_engine,
                            BitmapUtil.drawableToBitmap(icon, searchEngineSize, searchEngineSize));
                }
                if (hasTrendingSuggestion) {
                    rv.setTextViewText(R.id.trending_search, trendingSuggestion);
                    rv.setImageViewBitmap(R.id.trending_search_icon,
                            BitmapUtil.getBitmapFromResource(context, R.string.glyph_suggestion_trending_hot));
                }
                rv.setImageViewBitmap(R.id.barcode,
                        BitmapUtil.getBitmapFromResource(context, R.string.glyph_omnibar_qr));

                // The barcode and the search bar start the same SHOW_UI action and differ only in
                // the SHOW_UI_ID extra, which is why each gets its own request code from
                // createActivityIntent.
                Intent intent = createShowUiIntent(context, "com.opera.android.action.SHOW_UI");
                intent.putExtra("com.opera.android.extra.SHOW_UI_ID", 19);
                rv.setOnClickPendingIntent(R.id.barcode, createActivityIntent(context, intent));

                intent = createShowUiIntent(context, "com.opera.android.action.SHOW_UI");
                intent.putExtra("com.opera.android.extra.SHOW_UI_ID", 12);
                rv.setOnClickPendingIntent(R.id.search_bar, createActivityIntent(context, intent));
            }
            rv.setViewVisibility(R.id.search_bar, enableSearchBar ? View.VISIBLE : View.GONE);

            if (enableFavorites) {
                rv.setImageViewBitmap(R.id.more_favorites,
                        BitmapUtil.getBitmapFromResource(context, R.string.glyph_app_widget_more_favorites));

                Intent intent = createShowUiIntent(context, "com.opera.android.action.SHOW_UI");
                intent.putExtra("com.opera.android.extra.SHOW_UI_ID", 3);
                rv.setOnClickPendingIntent(R.id.more_favorites,
                        createActivityIntent(context, intent));
            }
            rv.setViewVisibility(R.id.favorites, enableFavorites ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.more_favorites, enableFavorites ? View.VISIBLE : View.GONE);
            // The divider shows only when both sections do. After the both-off fallback, equal
            // flags can only mean both true; for example, search on and favorites off gives GONE.
            rv.setViewVisibility(R.id.divider,
                    enableFavorites == enableSearchBar ? View.VISIBLE : View.GONE);

            AppWidgetManager.getInstance(context).updateAppWidget(widget, rv);
        }

        // Preinstalled favorites are bound only until favorites have been loaded once.
        if (enableFavorites) {
            // Preinstalled entries come from a resource array of arrays, each read as title, url
            // and asset. Entries with resource id 0, an empty title or an empty url are skipped.
            boolean favoritesLoaded = AppServices.getPreferences(PrefCategory.APP_WIDGET)
                    .getBoolean("favorites_loaded_key", false);

            if (!favoritesLoaded) {
                TypedArray favoriteConfigs = context.getResources().obtainTypedArray(
                        R.array.preinstall_favorites);
                List<FavoritesManager.Favorite> preinstallFavorites =
                        new ArrayList<>(favoriteConfigs.length());
                for (int i = 0; i < favoriteConfigs.length(); i++) {
                    int favoriteId = favoriteConfigs.getResourceId(i, 0);
                    if (favoriteId != 0) {
                        TypedArray entryConfig = context.getResources().obtainTypedArray(favoriteId);
                        String title = entryConfig.getString(0);
                        String url = entryConfig.getString(1);
                        String asset = entryConfig.getString(2);
                        // Each TypedArray is recycled once read, as the framework expects, and the
                        // outer one is recycled after the loop.
                        entryConfig.recycle();
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            preinstallFavorites.add(new PreinstallFavorite(title, url, asset));
                        }
                    }
                }
                favoriteConfigs.recycle();
                // Shows the preinstalled list right away. When load() below delivers real
                // favorites, the listener sets the flag and binds over it.
                bindFavorites(context, preinstallFavorites);
            }

            // Real favorites are requested on every refresh that has favorites enabled, whether or
            // not the preinstalled list was shown.
            favoritesManager.load();
        }

        if (enableSearchBar) {
            // Listeners are added only for the parts still missing. The engine listener goes
            // through addChangeListener, while the trending listener is added to the list
            // directly.
            if (!hasSearchEngine) {
                SearchEngineManager.instance.addChangeListener(searchEngineListener);
            }
            if (!hasTrendingSuggestion) {
                // Once trending is updated, the listener calls bindTrending.
                suggestionManager.trendingListeners.add(trendingListener);
            }
        }
    }
}
