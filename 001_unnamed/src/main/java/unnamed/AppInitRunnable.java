/*
 * Runs one of two startup stages, chosen by the Stage given to the constructor. MainLibInit
 * prepares favorites storage and feature flags, initializes the native library, and records
 * whether that worked as SessionTracker flags. Bream pushes settings into Platform and creates the
 * usage reporting manager. It then runs one-time data imports for four storage types, subscribes
 * to two push channels, and loads search engines, history suggestions, data-usage stats and form
 * storage before raising flag 16. Both stages read shared state from AppServices and static
 * singletons, so AppServices.appContext has to be set before run is called.
 */
package unnamed;

import java.io.File;

import android.content.Context;

import com.opera.android.NativeMini;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.Platform;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;

import java.util.List;

public final class AppInitRunnable implements Runnable {
    /**
     * Fixed at construction; run switches on it, and a null stage makes that switch throw
     * NullPointerException.
     */
    public final Stage stage;

    public AppInitRunnable(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        switch (stage) {
            case MainLibInit: {
                Context appContext = AppServices.appContext;
                // The favorite manager's delegates get the native library file's absolute path
                // before nativeInitLibrary runs below.
                String absolutePath = NativeLibLoader.INSTANCE.getMiniLibraryFile().getAbsolutePath();
                FavoriteManager.setupDelegates(absolutePath);
                AppServices.getFavoriteManager().setupFolder(appContext, PlatformClientInfo.SavedPages.getSavedPagesDir());
                ((BookmarkSyncManager) AppServices.getFeatureFlags()).initialize(appContext);
                // The native library is given the native data directory path. Success raises flags
                // 1 and 1024, and failure raises only 4096, so code waiting on these flags can
                // tell the outcomes apart.
                if (NativeMini.nativeInitLibrary(AppServices.getNativeDataDir().getPath())) {
                    // 1: the library's code can be called (CpuUtils and the sync engine wait on it).
                    SessionTracker.enableFlags(1);
                    SessionTracker.enableFlags(1024);
                } else {
                    SessionTracker.enableFlags(4096);
                }
                break;
            }
            case Bream: {
                Context appContext = AppServices.appContext;
                // Connectivity is marked ready before any of the Platform updates that follow.
                Platform.connectivityReady = true;
                // A missing Android ID is only reported as an error; the rest of the stage still
                // runs.
                if (PackageUtils.androidId == null) {
                    ErrorConverter.reportDefault(new Exception("No android ID available"));
                }
                Platform.updateDocumentSettings();
                Platform.updateUsageStatistics();
                // The usage statistics trackers follow the same setting; their reports wait in "osp".
                BinaryOspManager.instance = new BinaryOspManager(AppServices.getExecutor(), AppServices.getAppExecutors(), new File(appContext.getFilesDir(), "osp"));
                Platform.updatePersonalizedAds();
                Platform.updateFeeds();
                Platform.updateCompressionMode();
                Platform.updateAdBlocking();
                Platform.updateAcceptableAds();
                FirebaseManager firebaseManager = AppServices.getFirebaseManager();
                // Sync polling is switched on only when the Firebase manager reports itself
                // available.
                Platform.setSyncPollingEnabled(firebaseManager.available);
                EventBus.register(new Platform.BusEventListener());
                Platform.setReferrer(CoroutineUtils.getReferrer(CoroutineUtils.ReferrerSource.OBML));
                Platform.setDistSource(DistributionInfo.getDistributionVariant(Platform.appContext));
                Platform.connectSlots(AppServices.getSlotRegistry().getSlots());
                Platform.requestSlice(0);
                // Each import below follows one pattern. It runs only while FeatureFlags says the
                // migration is still needed and a vault exists for that storage type. The
                // migration is saved as done only on SUCCESS, so a failed import leaves its state
                // unsaved.
                if (FeatureFlags.needsMigration(PasswordVault.StorageType.BREAM_DATA_STORE)) {
                    PasswordVault vault = AppServices.getVault(PasswordVault.StorageType.BREAM_DATA_STORE);
                    if (vault != null) {
                        PasswordVault.ImportResult result = vault.runImport(Platform.appContext, new StorageDelegate());
                        if (result == PasswordVault.ImportResult.SUCCESS) {
                            FeatureFlags.saveMigrationState(PasswordVault.StorageType.BREAM_DATA_STORE);
                        }
                    }
                }
                if (FeatureFlags.needsMigration(PasswordVault.StorageType.HISTORY)) {
                    PasswordVault vault = AppServices.getVault(PasswordVault.StorageType.HISTORY);
                    if (vault != null) {
                        // History starts as SUCCESS, so when a history file named "all" already
                        // exists, the import is skipped and the migration is still saved as done.
                        PasswordVault.ImportResult result = PasswordVault.ImportResult.SUCCESS;
                        if (!StorageFiles.fileExists(StorageFiles.StorageType.HISTORY, "all")) {
                            result = vault.runImport(Platform.appContext, new StorageDelegate());
                        }
                        if (result == PasswordVault.ImportResult.SUCCESS) {
                            FeatureFlags.saveMigrationState(PasswordVault.StorageType.HISTORY);
                        }
                    }
                }
                if (FeatureFlags.needsMigration(PasswordVault.StorageType.SETTINGS)) {
                    PasswordVault vault = AppServices.getVault(PasswordVault.StorageType.SETTINGS);
                    if (vault != null) {
                        // The settings import gets a null delegate, unlike the other three
                        // imports.
                        PasswordVault.ImportResult result = vault.runImport(Platform.appContext, null);
                        if (result == PasswordVault.ImportResult.SUCCESS) {
                            FeatureFlags.saveMigrationState(PasswordVault.StorageType.SETTINGS);
                        }
                    }
                }
                if (FeatureFlags.needsMigration(PasswordVault.StorageType.PASSWORDS)) {
                    PasswordVault vault = AppServices.getVault(PasswordVault.StorageType.PASSWORDS);
                    if (vault != null) {
                        // The passwords import writes through a LegacyWandWriter instead of a
                        // StorageDelegate.
                        PasswordVault.ImportResult result = vault.runImport(Platform.appContext, new LegacyWandWriter());
                        if (result == PasswordVault.ImportResult.SUCCESS) {
                            FeatureFlags.saveMigrationState(PasswordVault.StorageType.PASSWORDS);
                        }
                    }
                }
                EventBus.register(new ClientInfoPayloadHandler());
                // Each channel subscription passes the version stored in preferences, which is 0
                // when nothing has been stored yet.
                DynamicContentManager.subscribe(PushChannel.CLIENT_INFO_REQUIRED, AppServices.getPreferences(PrefCategory.OBML_PLATFORM).getInt("client.version", 0));
                EventBus.register(new SuggestedLanguagesHandler());
                DynamicContentManager.subscribe(PushChannel.LANG_LIST, AppUtils.getLocalizePrefs().getInt("suggested_languages_channel_version", 0));
                HomePageCardsController.getInstance();
                OBMLView.initStatics(appContext);
                SearchEngineManager searchEngineManager = SearchEngineManager.instance;
                SettingsManager settingsManager = LeanplumManager.getSettingsManager();
                // The stored integer is used directly as an index into
                // OverriddenDefaultSearchEngine.values(); a value outside that range throws
                // ArrayIndexOutOfBoundsException.
                int definedSearchEngine = settingsManager.getIntSetting("default_se_override");
                searchEngineManager.overriddenDefaultEngine = SettingsManager.OverriddenDefaultSearchEngine.values()[definedSearchEngine];
                // The override is assigned before initialize is called on the same instance, so
                // initialize can see it.
                SearchEngineManager.instance.initialize();
                SearchEngineManager.instance.browserApi.register();
                HistorySuggestions suggestions = AppServices.getHistorySuggestions();
                ((HistoryManager) suggestions.historyApi).load();
                // The listener is an inner instance bound to these suggestions. It is stored on
                // them and then registered with the history manager, after load has run.
                HistorySuggestions.HistoryListener listener = suggestions.new HistoryListener();
                suggestions.historyListener = listener;
                ((HistoryManager) suggestions.historyApi).addListener(listener);
                List<PrioritizedItem> entries = ((HistoryManager) suggestions.historyApi).getEntries();
                // Entries get ranks in reverse order of position. With 3 entries, index 0 is added
                // with rank 2, index 1 with rank 1 and index 2 with rank 0.
                for (int i = 0; i < entries.size(); i++) {
                    PrioritizedItem next = entries.get(i);
                    suggestions.addEntry(next, entries.size() - 1 - i);
                }
                DataUsageStats.ensureLoaded();
                FormStore.initialize();
                // Flag 16 is raised only after every step of this stage has returned.
                SessionTracker.enableFlags(16);
                break;
            }
        }
    }

    /**
     * Each value selects one branch of run.
     */
    public enum Stage {
        Bream,
        MainLibInit
    }
}
