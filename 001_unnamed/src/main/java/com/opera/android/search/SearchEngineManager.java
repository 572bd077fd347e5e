/*
 * Keeps the app's list of search engines, tracks the engine in use and a default that a settings
 * choice can override, and tells registered listeners whenever either changes. initialize wires
 * the engine registry, the browser's engine list and the stored engine groups together, then walks
 * the registry so that EngineListener creates one ManagedEngine per entry in the registry's linked
 * order. Later additions, removals and updates reach the same EngineListener callbacks, and each
 * ends in notifyListeners. ManagedEngine holds only a registry index and reads every property live
 * from the registry, so that index must keep pointing at the same entry. The class also builds
 * search URLs, requests suggestions, loads icons and lazily assembles the native suggestion
 * manager.
 */
package com.opera.android.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.opera.android.NativeMini;
import com.opera.android.autocomplete.NativeSuggestionManager;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.BitmapFileEntry;
import unnamed.BrowserHolder;
import unnamed.AppUtils2;
import androidx.core.content.ContextCompat;
import unnamed.EngineChangeListener;
import unnamed.EngineConfigStore;
import unnamed.DefaultEngineSuggester;
import unnamed.EngineRegistry;
import unnamed.EventBus;
import unnamed.FavoriteEntry;
import unnamed.FavoriteSuggestionProvider;
import unnamed.GlyphDrawables;
import unnamed.HistorySuggestionProvider;
import unnamed.MainThreadUtils;
import unnamed.MemoryCacheManager;
import unnamed.NativeSuggestionProvider;
import unnamed.ObserverList;
import unnamed.AppServices;
import unnamed.PushChannel;
import unnamed.RecentHistorySuggestionProvider;
import unnamed.RegistryEntry;
import unnamed.RegistryListener;
import unnamed.SearchEngine;
import unnamed.SearchEngineHost;
import unnamed.SearchEngineStore;
import unnamed.SearchForUrlSuggestionProvider;
import unnamed.SearchSuggestionProvider;
import unnamed.SearchUrlBuilder;
import unnamed.LeanplumManager;
import unnamed.SpeedDialManager;
import unnamed.SuggestionCallbackWrapper;
import unnamed.SuggestionRequestHolder;
import unnamed.SuggestionResultSink;
import unnamed.TextDrawable;
import unnamed.ThumbnailData;
import unnamed.TrendingSuggestionProvider;
import unnamed.TypedSuggestionProvider;
import unnamed.UrlUtils;

/**
 * Process-wide singleton exposed through instance; it serves as the SearchEngineHost for engines
 * added from outside.
 */
public class SearchEngineManager implements SearchEngineHost
{

    /**
     * Fixed engine data with a %s search placeholder; only EngineListener.addGoogleEngine reads
     * it, adding it straight to the config store.
     */
    public static final SearchEngineTemplate googleEngine = new SearchEngineTemplate(
            "Google",
            "http://www.google.com/m?q=%s&client=YOUR_SEARCH_CLIENT_ID&channel=new",
            "http://clients1.google.com/complete/search?client=YOUR_SUGGEST_CLIENT_ID&hl=#{locale}&q=#{query}|3");
    /**
     * Hosts that isYandexDomain accepts either exactly or as a parent domain. The YANDEX override
     * uses them to find its engine.
     */
    public static final Set<String> yandexDomains = new HashSet<>(Arrays.asList(
            "ya.ru",
            "yandex.by",
            "yandex.com",
            "yandex.com.tr",
            "yandex.kz",
            "yandex.net",
            "yandex.ru",
            "yandex.ua",
            "yandex.uz"));
    /**
     * When true, isYandexDomain also accepts one extra host. The field is volatile, so a write
     * from one thread is seen by readers on other threads.
     */
    public static volatile boolean peopleSearchEnabled;
    /**
     * Created in initialize. getCurrentEngine dereferences it, so initialize must run before
     * anything asks for the current engine.
     */
    public EngineListener engineListener;
    /**
     * Last choice passed to applyOverriddenEngine, or NONE when that choice found no engine;
     * reapplyOverride resolves it again. Before the first call it is null, and null matches
     * neither provider, so the default stays unset.
     */
    public SettingsManager.OverriddenDefaultSearchEngine overriddenDefaultEngine;
    /**
     * Engine picked by the override. When null, getDefaultEngine falls back to the registry's
     * default index.
     */
    public SearchEngine defaultEngine;
    /**
     * Engine currently used for searches. Only setActiveEngine assigns it, so each change posts an
     * event and notifies listeners.
     */
    public SearchEngine activeEngine;
    /**
     * ManagedEngine wrappers in registry link order. List positions shift on every insert and
     * removal, so engines are looked up by engineIndex, not by position.
     */
    public final List<SearchEngine> engines = new LinkedList<SearchEngine>();
    public final SearchEngineBrowserApi browserApi = new SearchEngineBrowserApi();
    public final DefaultEngineSuggester defaultEngineSuggester = new DefaultEngineSuggester();
    public NativeSuggestionManager suggestionManager;
    public final ObserverList<ChangeListener> changeListeners = new ObserverList<ChangeListener>();
    /**
     * Declared after the other static fields, so googleEngine and yandexDomains are already set
     * when the constructor runs.
     */
    public static final SearchEngineManager instance = new SearchEngineManager();

    /**
     * Linear scan returning the first engine whose keyword (its registry entry's url) equals the
     * argument, or null. Every element is cast to ManagedEngine.
     */
    public static SearchEngine findEngineByKey(final List<SearchEngine> engines, final String keyword) {
        for (final SearchEngine engine : engines) {
            if (((ManagedEngine) engine).getKeyword().equals(keyword)) {
                return engine;
            }
        }
        return null;
    }

    /**
     * The do/while returns true as soon as the host equals a listed domain or ends with "." plus
     * one. For example, "m.yandex.ru" matches through ".yandex.ru", while "notyandex.ru" matches
     * nothing. With the set exhausted, only the extra host counts, and only when
     * peopleSearchEnabled is set. An empty or null keyword returns false before the host is
     * parsed.
     */
    public static boolean isYandexDomain(final String keyword) {
        if (TextUtils.isEmpty((CharSequence)keyword)) {
            return false;
        }
        final String host = UrlUtils.getHost(keyword);
        final Iterator<String> iterator = SearchEngineManager.yandexDomains.iterator();
        String domain;
        do {
            final boolean hasMore = iterator.hasNext();
            boolean matches = false;
            if (!hasMore) {
                if (SearchEngineManager.peopleSearchEnabled) {
                    matches = "people.search.example".equals(host);
                }
                return matches;
            }
            domain = iterator.next();
        } while (!host.equals(domain) && !host.endsWith("." + domain));
        return true;
    }

    /**
     * Factory that onEngineAdded uses for each new registry index.
     */
    public final ManagedEngine createEngine(final int index) {
        return new ManagedEngine(index);
    }

    /**
     * Only the first call, while the registry has no listener, does the wiring below. Every call,
     * including later ones, ends by re-selecting the active engine.
     */
    public final void initialize() {
        this.engineListener = new EngineListener();
        final EngineListener engineListener = this.engineListener;
        final EngineRegistry instance = EngineRegistry.getInstance();
        if (instance.listener == null) {
            instance.listener = engineListener;
            // The config store is both the registry's store and the holder's adapter, so defaults
            // rebuilt from the adapter come from it.
            instance.configStore = new EngineConfigStore(engineListener);
            BrowserHolder.getInstance().adapter = instance.configStore;
            final BrowserHolder holder = BrowserHolder.getInstance();
            instance.configStore.open();
            int loaded = 0;
            // A successful load sets loaded to 1. If memory runs out, the load is retried once after
            // a reset with the flag turned off. An IOException resets the holder and leaves loaded
            // at 0, so defaults are built and then saved.
            try {
                try {
                    holder.load(true);
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    holder.reset();
                    holder.load(false);
                }
                loaded = 1;
            }
            catch (IOException ex) {
                holder.reset();
            }
            // After a failed load, the browser list is rebuilt from the adapter. It is saved
            // further down, only after each entry's init has run.
            if (loaded == 0) {
                holder.clearEngines();
                holder.loadFromAdapter();
            }
            for (final FavoriteEntry favoriteEntry : holder.engines) {
                favoriteEntry.init();
            }
            if (loaded == 0) {
                holder.save();
            }
            // The stored versions go with the subscriptions so that pushed engine lists are
            // matched against what is already loaded.
            EventBus.register(holder.new PayloadListener());
            DynamicContentManager.subscribe(PushChannel.PUSHED_SEARCH_ENGINES, holder.searchEnginesVersion);
            DynamicContentManager.subscribe(PushChannel.PUSHED_SDSE, holder.sdseVersion);
            // Each browser entry is added to the registry before loaded is set, and before any
            // EngineListener wrapper exists.
            for (final FavoriteEntry browserEntry : BrowserHolder.getInstance().engines) {
                instance.addEntry(browserEntry);
            }
            instance.loaded = true;
            ((EngineListener) instance.listener).onSuggestionsChanged(instance.defaultKey, instance.entries.size());
            RegistryEntry registryEntry;
            // Follows the registry's linked list from head until nextIndex is -1. Each call to
            // onEngineAdded creates a wrapper, so engines ends up in link order.
            for (int i = instance.head; i != -1; i = registryEntry.nextIndex) {
                registryEntry = instance.entries.get(i);
                ((EngineListener) instance.listener).onEngineAdded(i, registryEntry.id);
            }
            MainThreadUtils.initialize();
            SearchEngineStore.instance = new SearchEngineStore();
            final SearchEngineStore store = SearchEngineStore.instance;
            final SearchEngineStore.EngineListReader snapshot = (SearchEngineStore.EngineListReader) store.engineFileStore.load();
            // A stored snapshot marks the store loaded and rebuilds its group map from the saved
            // records.
            if (snapshot != null) {
                store.loaded = true;
                store.pendingEngines = snapshot.engines;
                store.enginesByGroup = new HashMap<>();
                for (final SearchEngineStore.EngineRecord storedEngine : store.pendingEngines) {
                    store.addEngine(storedEngine);
                }
            }
            MainThreadUtils.initialize();
            // Nothing stored yet: rebuild the store from the browser's entries
            if (!SearchEngineStore.instance.loaded) {
                try {
                    MainThreadUtils.initialize();
                    final SearchEngineStore savingStore = SearchEngineStore.instance;
                    // The finally block runs onLoaded even if removeUnselected throws, so the
                    // store still finishes loading.
                    savingStore.isSaving = true;
                    savingStore.enginesByGroup = new HashMap<>();
                    BrowserHolder.getInstance().removeUnselected();
                }
                finally {
                    MainThreadUtils.initialize();
                    SearchEngineStore.instance.onLoaded();
                }
            }
            MainThreadUtils.initialize();
            final SearchEngineStore loadedStore = SearchEngineStore.instance;
            // Registers every entry of every stored group with the registry, group by group in the
            // store's groups order.
            final SearchEngineStore.EngineCallback callback = (key, entry) -> instance.registerEngine(key, entry);
            for (final String group : loadedStore.groups) {
                for (final FavoriteEntry favoriteEntry : loadedStore.enginesByGroup.get(group)) {
                    callback.onEngine(group, favoriteEntry);
                }
            }
            // From here on, changes of the browser's list (engines pushed by the server) reach
            // the registry and this manager.
            holder.listeners.add(engineListener);
        }
        // Runs on every call, so calling initialize again only re-syncs the active engine with the
        // current default.
        this.setActiveEngine(this.getCurrentEngine());
    }

    /**
     * Calls onChanged right away, so a new listener syncs to the current state without waiting for
     * a change.
     */
    public void addChangeListener(final ChangeListener changeListener) {
        this.changeListeners.add(changeListener);
        changeListener.onChanged();
    }

    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * Persists the "don't ask" choice and signals availability. It does not change defaultEngine
     * or activeEngine.
     */
    public void setOverriddenDefaultEngine(final SettingsManager.OverriddenDefaultSearchEngine searchEngineDontAsk) {
        LeanplumManager.getSettingsManager().setSearchEngineDontAsk(searchEngineDontAsk);
        this.browserApi.availability.onChanged();
    }

    @Override
    public void addEngine(final String title, final String url, final String keyword, final String suggestUrl, final byte[] icon) {
        // Title and url are required. The registry call takes title, suggestUrl, keyword and url
        // in that order.
        if (title != null && url != null) {
            EngineRegistry.instance.addEngine(title, suggestUrl, keyword, url);
        }
    }

    /**
     * A negative index does nothing. A transient entry is disabled and its stored record is
     * dropped; any other entry is enabled.
     */
    public void toggleEngine(final SearchEngine searchEngine) {
        final int engineIndex = ((ManagedEngine) searchEngine).engineIndex;
        if (engineIndex >= 0) {
            if (EngineRegistry.instance.entries.get(engineIndex).entry.isTransient()) {
                EngineRegistry.instance.setEnabled(engineIndex, false);
                MainThreadUtils.initialize();
                final SearchEngineStore searchEngineStore = SearchEngineStore.instance;
                SearchEngineStore.EngineRecord entry = null;
                // This looks for the stored engine whose position equals the registry index. If
                // none exists, entry stays null and nothing more is removed.
                final Iterator<SearchEngineStore.EngineRecord> it = searchEngineStore.pendingEngines.iterator();
                while (it.hasNext()) {
                    final SearchEngineStore.EngineRecord record = it.next();
                    if (record.position == engineIndex) {
                        entry = record;
                        break;
                    }
                }
                searchEngineStore.pendingEngines.remove(entry);
                // The store is saved even when no record matched.
                searchEngineStore.save();
                if (entry == null) {
                    return;
                }
                // The group's engine list must exist for the record's group; the loop below finds
                // the entry whose id equals the record's position.
                final List<FavoriteEntry> group = searchEngineStore.enginesByGroup.get(entry.group);
                final Iterator<FavoriteEntry> groupIterator = group.iterator();
                FavoriteEntry favoriteEntry;
                do {
                    if (!groupIterator.hasNext()) {
                        return;
                    }
                    favoriteEntry = groupIterator.next();
                } while (favoriteEntry.id != entry.position);
                group.remove(favoriteEntry);
                // An emptied group is removed from both the map and the group list, so the loop in
                // initialize never looks up a missing group.
                if (group.isEmpty()) {
                    searchEngineStore.enginesByGroup.remove(entry.group);
                    searchEngineStore.groups.remove(entry.group);
                }
                return;
            }
            EngineRegistry.instance.setEnabled(engineIndex, true);
        }
    }

    /**
     * Returns the override's engine if there is one, otherwise the wrapper at the registry's
     * default index (null if none).
     */
    public SearchEngine getCurrentEngine() {
        return this.engineListener.getDefaultEngine();
    }

    /**
     * An out-of-range index gives null rather than an exception.
     */
    public SearchEngine getEngineAt(final int index) {
        if (index < 0 || index >= this.engines.size()) {
            return null;
        }
        return this.engines.get(index);
    }

    /**
     * Falls back to NONE when the requested provider has no qualifying engine, and that fallback
     * is what gets persisted. For example, a GOOGLE request with no matching engine stores NONE
     * and returns null.
     */
    public SearchEngine applyOverriddenEngine(final SettingsManager.OverriddenDefaultSearchEngine overriddenDefaultEngine) {
        if (this.resolveOverriddenEngine(overriddenDefaultEngine)) {
            this.overriddenDefaultEngine = overriddenDefaultEngine;
        }
        else {
            this.overriddenDefaultEngine = SettingsManager.OverriddenDefaultSearchEngine.NONE;
        }
        LeanplumManager.getSettingsManager().setDefaultSearchEngine(this.overriddenDefaultEngine);
        this.notifyListeners();
        return this.defaultEngine;
    }

    /**
     * Assigning the same engine again does nothing. previousEngine is set only when the old active
     * engine is not effectively enabled. So if the old one was enabled and the new one is not
     * null, the descriptions compare null against a string, and engineChanged is always true.
     */
    public void setActiveEngine(final SearchEngine searchEngine) {
        if (searchEngine != this.activeEngine) {
            SearchEngine previousEngine;
            if (this.activeEngine == null || ((SearchEngineBase)this.activeEngine).isEffectivelyEnabled()) {
                previousEngine = null;
            }
            else {
                previousEngine = this.activeEngine;
            }
            this.activeEngine = searchEngine;
            EventBus.post(new ActiveSearchEngineChangedEvent(!TextUtils.equals((CharSequence)((previousEngine != null) ? ((ManagedEngine)previousEngine).getDescription() : null), (CharSequence)((searchEngine != null) ? ((ManagedEngine)searchEngine).getDescription() : null))));
            this.notifyListeners();
        }
    }

    /**
     * Built once. The first call fetches the native manager and registers each provider under its
     * suggestion type; FAVORITE and HISTORY each get two providers. Later calls return the cached
     * manager.
     */
    public NativeSuggestionManager getSuggestionManager() {
        if (this.suggestionManager != null) {
            return this.suggestionManager;
        }
        this.suggestionManager = NativeMini.nativeGetSuggestionManager();
        final NativeSuggestionManager instance = this.suggestionManager;
        final SpeedDialManager favoriteManager = (SpeedDialManager) AppServices.getFavoriteManager();
        final SearchForUrlSuggestionProvider searchForUrlSuggestionProvider = new SearchForUrlSuggestionProvider();
        instance.addProvider(new NativeSuggestionProvider(searchForUrlSuggestionProvider), Suggestion.SuggestionType.SEARCH_FOR_URL.toString());
        instance.addProvider(AppServices.getPushStore().getBookmarksSuggestionProvider(), Suggestion.SuggestionType.BOOKMARK.toString());
        instance.addProvider(AppServices.getPushStore().getFavoritesSuggestionProvider(), Suggestion.SuggestionType.FAVORITE.toString());
        instance.addProvider(new NativeSuggestionProvider(new FavoriteSuggestionProvider(favoriteManager)), Suggestion.SuggestionType.FAVORITE.toString());
        instance.addProvider(new NativeSuggestionProvider(new HistorySuggestionProvider()), Suggestion.SuggestionType.HISTORY.toString());
        instance.addProvider(new NativeSuggestionProvider(new RecentHistorySuggestionProvider()), Suggestion.SuggestionType.HISTORY.toString());
        instance.addProvider(new NativeSuggestionProvider(new SearchSuggestionProvider(SearchEngineManager.instance)), Suggestion.SuggestionType.SEARCH.toString());
        instance.addProvider(new NativeSuggestionProvider(new TypedSuggestionProvider()), Suggestion.SuggestionType.TYPED.toString());
        instance.addProvider(new NativeSuggestionProvider(new TrendingSuggestionProvider()), Suggestion.SuggestionType.TRENDING_SEARCH.toString());
        return this.suggestionManager;
    }

    public final boolean resolveOverriddenEngine(final SettingsManager.OverriddenDefaultSearchEngine overriddenDefaultSearchEngine) {
        // Read before defaultEngine is replaced, because isDefault itself checks defaultEngine.
        final boolean defaultWasActive = this.activeEngine != null && ((ManagedEngine)this.activeEngine).isDefault();
        ManagedEngine engineByKey = null;
        if (overriddenDefaultSearchEngine != SettingsManager.OverriddenDefaultSearchEngine.NONE) {
            // First visible, non-enabled engine whose keyword belongs to the requested provider
            for (final SearchEngine searchEngine : this.engines) {
                final ManagedEngine candidate = (ManagedEngine) searchEngine;
                // Only visible engines that are not effectively enabled can become the override,
                // and the first one in list order wins.
                if (candidate.isHidden() || candidate.isEffectivelyEnabled()) {
                    continue;
                }
                if ((overriddenDefaultSearchEngine == SettingsManager.OverriddenDefaultSearchEngine.YANDEX
                        && isYandexDomain(candidate.getKeyword()))
                        || (overriddenDefaultSearchEngine == SettingsManager.OverriddenDefaultSearchEngine.GOOGLE
                        && UrlUtils.isGoogleUrl(candidate.getKeyword()))) {
                    engineByKey = candidate;
                    break;
                }
            }
        }
        // With NONE, or with no match, defaultEngine becomes null, and the registry's default
        // index takes over again.
        this.defaultEngine = engineByKey;
        // The active engine follows the override only when it was the default, so an engine the
        // user picked on purpose stays active.
        if (defaultWasActive && this.defaultEngine != null && this.defaultEngine != this.activeEngine) {
            this.setActiveEngine(this.defaultEngine);
        }
        return this.defaultEngine != null;
    }

    public final void notifyListeners() {
        final Iterator<ChangeListener> iterator = this.changeListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onChanged();
        }
    }

    /**
     * Resolves the stored choice again without persisting it or notifying. It is called after
     * engines are added or updated, because such changes can alter which engine matches.
     */
    public final void reapplyOverride() {
        this.resolveOverriddenEngine(this.overriddenDefaultEngine);
    }

    public static class ActiveSearchEngineChangedEvent
    {
        /**
         * True when the descriptions of the previous and the new active engine differ, with the
         * previous one counted as null if it was enabled.
         */
        public final boolean engineChanged;

        public ActiveSearchEngineChangedEvent(final boolean engineChanged) {
            this.engineChanged = engineChanged;
        }
    }

    public interface ChangeListener
    {
        void onChanged();
    }

    /**
     * Receives index-based callbacks from the registry and entry-based callbacks from the
     * browser's engine list, and keeps engines in step with both.
     */
    public class EngineListener implements RegistryListener, EngineChangeListener
    {
        /** The registry takes the browser's new engine and tells onEngineAdded(int, int). */
        @Override
        public void onEngineAdded(final FavoriteEntry entry) {
            EngineRegistry.instance.addEntry(entry);
        }

        @Override
        public void onEngineRemoved(final FavoriteEntry entry) {
            // Matches by identity of the registry entry. Returning right after the removal also
            // ends the iteration, so the list is never walked again after being changed.
            for (final SearchEngine engine : SearchEngineManager.this.engines) {
                if (EngineRegistry.instance.getEntry(((ManagedEngine) engine).engineIndex) == entry) {
                    SearchEngineManager.this.engines.remove(engine);
                    // The engine in use hands the search to the default, as when the default changes.
                    if (engine == SearchEngineManager.this.activeEngine) {
                        SearchEngineManager.this.setActiveEngine(SearchEngineManager.this.getCurrentEngine());
                    }
                    SearchEngineManager.this.notifyListeners();
                    return;
                }
            }
        }

        @Override
        public void onEngineChanged(final FavoriteEntry entry) {
            // Every registry index that holds this exact entry object is updated, not just the
            // first.
            for (int i = 0; i < EngineRegistry.instance.entries.size(); i++) {
                if (EngineRegistry.instance.getEntry(i) == entry) {
                    this.onEngineUpdated(i);
                }
            }
        }

        @Override
        public void onDefaultEngineChanged(final FavoriteEntry newDefault, final FavoriteEntry oldDefault) {
            // The arguments are not consulted; the current default is simply re-read and made
            // active.
            SearchEngineManager.this.setActiveEngine(SearchEngineManager.this.getCurrentEngine());
        }

        @Override
        public void onEnginesChanged() {
            SearchEngineManager.this.notifyListeners();
        }

        @Override
        public void onEngineAdded(final int index, final int previousIndex) {
            // An index that already has a wrapper is ignored, so repeated reports create no
            // duplicates.
            if (this.findEngine(index) != null) {
                return;
            }
            final ManagedEngine engine = SearchEngineManager.this.createEngine(index);
            int position;
            // The new engine goes right after the wrapper for previousIndex. For example, with
            // engines holding indexes [4, 7], adding 9 after 4 gives findPosition(4) = 0, so
            // position 1 and the order [4, 9, 7]. A negative or unknown previousIndex puts it
            // first, since -1 + 1 = 0.
            if (previousIndex < 0) {
                position = 0;
            }
            else {
                position = this.findPosition(previousIndex) + 1;
            }
            SearchEngineManager.this.engines.add(position, engine);
            // A new engine may satisfy the stored override, so the override is resolved again
            // before listeners hear of it.
            SearchEngineManager.this.reapplyOverride();
            SearchEngineManager.this.notifyListeners();
        }

        public final ManagedEngine findEngine(final int index) {
            final int position = this.findPosition(index);
            if (position >= 0) {
                return (ManagedEngine) SearchEngineManager.this.engines.get(position);
            }
            return null;
        }

        /**
         * Can return null when the registry's default index has no wrapper yet.
         */
        public SearchEngine getDefaultEngine() {
            if (SearchEngineManager.this.defaultEngine != null) {
                return SearchEngineManager.this.defaultEngine;
            }
            return this.findEngine(EngineRegistry.instance.getDefaultIndex());
        }

        @Override
        public void onEngineUpdated(final int index) {
            final ManagedEngine engine = this.findEngine(index);
            if (engine == null) {
                return;
            }
            // Once the override's engine becomes enabled it no longer qualifies as the override,
            // so a new one is chosen.
            if (engine == SearchEngineManager.this.defaultEngine && engine.isEnabled()) {
                SearchEngineManager.this.reapplyOverride();
            }
            // An active engine that becomes enabled gives way to the current default.
            if (engine == SearchEngineManager.this.activeEngine && engine.isEnabled()) {
                SearchEngineManager.this.setActiveEngine(this.getDefaultEngine());
            }
            SearchEngineManager.this.notifyListeners();
        }

        public void addGoogleEngine() {
            final String searchUrl = SearchEngineManager.googleEngine.searchUrl;
            final String suggestUrl = SearchEngineManager.googleEngine.suggestUrl;
            final String title = SearchEngineManager.googleEngine.name;
            if (searchUrl != null && title != null) {
                // Only appends an entry to the config store's list; nothing here notifies the
                // registry or refreshes engines.
                EngineRegistry.instance.configStore.entries.add(new EngineConfigStore.EngineConfig(null, searchUrl, suggestUrl, true, true, title, null));
            }
        }

        @Override
        public void onSuggestionsChanged(final String defaultKey, final int count) {
        }

        /**
         * Linear scan by registry index that returns the list position, or -1 when absent.
         * Positions change with each insert or removal, so a result is valid only until the next
         * change.
         */
        public final int findPosition(final int index) {
            int position = 0;
            final Iterator<SearchEngine> iterator = SearchEngineManager.this.engines.iterator();
            while (iterator.hasNext()) {
                if (((ManagedEngine)iterator.next()).engineIndex == index) {
                    return position;
                }
                ++position;
            }
            return -1;
        }
    }

    public static class SearchEngineTemplate
    {
        public final String name;
        public final String searchUrl;
        public final String suggestUrl;

        public SearchEngineTemplate(final String name, final String searchUrl, final String suggestUrl) {
            this.name = name;
            this.searchUrl = searchUrl;
            this.suggestUrl = suggestUrl;
        }
    }

    /**
     * Holds only a registry index. Each getter reads EngineRegistry.instance.entries at that index
     * on every call, so the value always reflects the entry's current state.
     */
    public class ManagedEngine extends SearchEngineBase
    {
        public ManagedEngine(final int engineIndex) {
            super(engineIndex);
        }

        @Override
        public String getSearchUrl() {
            return EngineRegistry.normalizeUrl(EngineRegistry.instance.entries.get(this.engineIndex).getSearchUrl());
        }

        @Override
        public String getSuggestUrl() {
            return EngineRegistry.normalizeUrl(EngineRegistry.instance.entries.get(this.engineIndex).getSuggestUrl());
        }

        @Override
        public boolean isEnabled() {
            // The entry's pinned flag counts as enabled.
            return EngineRegistry.instance.entries.get(this.engineIndex).entry.pinned;
        }

        public boolean isHidden() {
            // An entry that is not read-only counts as hidden, and resolveOverriddenEngine skips
            // it.
            return !EngineRegistry.instance.entries.get(this.engineIndex).entry.readOnly;
        }

        public String getDescription() {
            // Returns the thumbnail's URL, or an empty string when there is none, so the result is
            // never null.
            final ThumbnailData thumbnail = EngineRegistry.instance.entries.get(this.engineIndex).entry.thumbnail;
            if (thumbnail != null) {
                return thumbnail.getUrl();
            }
            return "";
        }

        public String getShortName() {
            return EngineRegistry.instance.entries.get(this.engineIndex).entry.getTitle();
        }

        public String getKeyword() {
            return EngineRegistry.instance.entries.get(this.engineIndex).entry.url;
        }

        public boolean isDefault() {
            // Two engines can both report true at once: the override's engine, and the one at the
            // registry's default index.
            return SearchEngineManager.this.defaultEngine == this || EngineRegistry.instance.getDefaultIndex() == this.engineIndex;
        }
    }

    /**
     * pendingUrl passes a built URL through buildSearchUrl. forced makes isEffectivelyEnabled true
     * whatever isEnabled says.
     */
    public abstract static class SearchEngineBase implements SearchEngine
    {
        public final int engineIndex;
        public String pendingUrl;
        public boolean forced;

        public SearchEngineBase(final int engineIndex) {
            this.engineIndex = engineIndex;
        }

        /**
         * Treats the given string as a data file name. Decoded bitmaps are cached in memory by
         * full path, and only successful decodes are cached, so a missing file is tried again on
         * each call. inScaled is off, so the bitmap keeps its stored size instead of being scaled
         * for screen density.
         */
        public static Drawable loadIconFile(final Context context, final String fileName) {
            if (fileName == null) {
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            final String pathString = AppUtils2.resolveDataFile(fileName).getPath();
            final BitmapFileEntry.CacheKey cacheKey = new BitmapFileEntry.CacheKey(pathString);
            final MemoryCacheManager memoryCache = MemoryCacheManager.getInstance();
            final BitmapFileEntry bitmapFileEntry = (BitmapFileEntry)memoryCache.get(cacheKey);
            Bitmap bitmap;
            if (bitmapFileEntry != null) {
                bitmap = bitmapFileEntry.bitmap;
            }
            else {
                bitmap = BitmapFactory.decodeFile(pathString, options);
                if (bitmap != null) {
                    memoryCache.put(cacheKey, new BitmapFileEntry(bitmap, pathString));
                }
            }
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            return null;
        }

        public static Drawable getDefaultGlyph(final Context context, final boolean white) {
            // mutate gives this drawable its own state, so setting a color does not recolor other
            // users of the same glyph.
            final TextDrawable textDrawable = (TextDrawable)GlyphDrawables.loadDrawable(context, R.string.glyph_default_search_engine).mutate();
            int color;
            if (white) {
                color = ContextCompat.getColor(context, R.color.default_search_engine_white);
            }
            else {
                color = ContextCompat.getColor(context, R.color.default_search_engine_gray);
            }
            textDrawable.setColor(color);
            return textDrawable;
        }

        @Override
        public boolean hasSearchUrl() {
            return this.getSearchUrl() != null;
        }

        @Override
        public boolean hasSuggestUrl() {
            return this.getSuggestUrl() != null;
        }

        @Override
        public String buildSearchUrl(final String base, final String query, final boolean typed) {
            final FavoriteEntry entry = EngineRegistry.instance.getEntry(this.engineIndex);
            final RegistryListener listener = EngineRegistry.instance.listener;
            MainThreadUtils.initialize();
            if (SearchUrlBuilder.instance == null) {
                SearchUrlBuilder.instance = new SearchUrlBuilder();
            }
            final SearchUrlBuilder instance = SearchUrlBuilder.instance;
            String url;
            // With no base URL, the registry entry's url is used as the search template.
            if (base == null) {
                url = entry.url;
            }
            else {
                url = base;
            }
            String buildQuery = instance.buildQuery(url, query, 10);
            final String description = entry.getDescription();
            // With no description template, the built query URL is final. It is written to the
            // wrapper that findEngine returns for this index and then read back from this object
            // below.
            if (TextUtils.isEmpty((CharSequence)description)) {
                ((EngineListener)listener).findEngine(this.engineIndex).pendingUrl = buildQuery;
            }
            else {
                // Without a %s placeholder the query was appended; strip it before adding the template
                if (url.indexOf("%s") == -1 && buildQuery.endsWith(query)) {
                    buildQuery = buildQuery.substring(0, buildQuery.length() - query.length());
                }
                String encoding;
                // An entry with no encoding uses utf-8. An unsupported encoding leaves the encoded
                // query empty.
                if (TextUtils.isEmpty((CharSequence)(encoding = entry.getEncoding()))) {
                    encoding = "utf-8";
                }
                String encode = "";
                try {
                    encode = URLEncoder.encode(query, encoding);
                }
                catch (UnsupportedEncodingException ex) {
                }
                final String buildTemplate = instance.buildTemplate(description, encode, 10);
                final ManagedEngine engine = ((EngineListener)listener).findEngine(this.engineIndex);
                // The template is appended after "?" only when the URL has no query or fragment
                // yet; otherwise the URL is used unchanged.
                if (!buildQuery.contains("?") && !buildQuery.contains("#")) {
                    engine.pendingUrl = buildQuery + "?" + buildTemplate;
                }
                else {
                    engine.pendingUrl = buildQuery;
                }
            }
            final String pendingUrl = this.pendingUrl;
            // Cleared after reading, so a stale URL is never returned by a later call.
            this.pendingUrl = null;
            return pendingUrl;
        }

        @Override
        public void requestSuggestions(final String query, final boolean incognito, final SuggestionCallback suggestionCallback) {
            final SuggestionCallbackWrapper resultCallback = new SuggestionCallbackWrapper(suggestionCallback);
            final FavoriteEntry entry = EngineRegistry.getInstance().getEntry(this.engineIndex);
            // The request holder is shared by all engines. Switching to a different entry first
            // clears the previous entry's thumbnail state, but only if a request URL was set.
            final SuggestionRequestHolder instance = SuggestionRequestHolder.getInstance();
            instance.resultCallback = resultCallback;
            final SuggestionRequestHolder holder = SuggestionRequestHolder.getInstance();
            if (holder.entry != entry) {
                if (holder.entry != null && !TextUtils.isEmpty((CharSequence)holder.requestUrl)) {
                    holder.entry.thumbnail.clear();
                    holder.requestUrl = null;
                }
                holder.entry = entry;
            }
            ThumbnailData thumbnail;
            if (entry != null) {
                thumbnail = entry.thumbnail;
            }
            else {
                thumbnail = null;
            }
            // A fetch starts only when the entry has thumbnail data that yields a non-empty URL;
            // in every other case the callback gets an empty list at once.
            if (thumbnail != null) {
                holder.requestUrl = entry.thumbnail.buildUrl(query);
                if (!TextUtils.isEmpty((CharSequence)holder.requestUrl)) {
                    entry.thumbnail.fetch(query, holder.requestUrl, incognito, holder);
                    return;
                }
            }
            final SuggestionResultSink resultSink = holder.resultCallback;
            if (resultSink != null) {
                resultSink.onResults(Collections.emptyList());
            }
        }

        public Drawable getIcon(final Context context) {
            // Falls back to the gray default glyph when no icon file decodes.
            final Drawable loadIconFile = loadIconFile(context, this.getSearchUrl());
            if (loadIconFile != null) {
                return loadIconFile;
            }
            return getDefaultGlyph(context, false);
        }

        public Drawable getSuggestIcon(final Context context) {
            // Falls back to the white default glyph when no icon file decodes.
            final Drawable loadIconFile = loadIconFile(context, this.getSuggestUrl());
            if (loadIconFile != null) {
                return loadIconFile;
            }
            return getDefaultGlyph(context, true);
        }

        /**
         * Used by setActiveEngine and resolveOverriddenEngine, so a forced engine is treated as
         * enabled in both.
         */
        public boolean isEffectivelyEnabled() {
            return this.forced || this.isEnabled();
        }

        public abstract boolean isEnabled();

        public abstract String getSuggestUrl();

        public abstract String getSearchUrl();
    }
}
