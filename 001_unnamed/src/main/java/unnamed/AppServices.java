/*
 * Holds the app's shared services in static fields and builds each one on the first call to its
 * getter, then returns that same instance on later calls. The getters guard creation in different
 * ways. Some check and create under the shared lock object, some synchronize on mainLock and copy
 * a service out of it, some call MainThreadUtils.initialize() first, and some take no lock at all.
 * Many getters build on others, so one call can create a chain: getNewsFeedManager, for example,
 * pulls in the offline database, executors, feed presenter and offline policy. appContext and
 * mainLock must be assigned before any getter that reads them, since synchronizing on a null
 * mainLock throws NullPointerException.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.opera.android.ads.config.AdConfigManager;
import com.opera.android.androidnearby.persistent_storage.FileSharingDatabase;
import com.opera.android.browser.SmartCompressionManager;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.freemusic.database.FreeMusicDatabase;
import com.opera.android.hints.HintManager;
import com.opera.android.location.LocationMetricsReporter;
import com.opera.android.news.offline.database_room.OfflineNewsDatabase;
import com.opera.android.notifications.FacebookNotifications;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Lazily created application-wide services.
 */
public class AppServices {
    /**
     * Monitor for the getters that check and create their service inside synchronized (lock); it
     * is a separate monitor from mainLock.
     */
    public static final Object lock = new Object();
    /**
     * One clock instance that the history statistics, the ads task handler and every ad component
     * built in getNavigationStore receive, so they all share a time source.
     */
    public static final MonotonicClock clock = new MonotonicClock();
    /**
     * Source of the services that the mainLock getters copy into their own fields; those getters
     * also use it as their monitor, so it has to be set before their first call.
     */
    public static MainLock mainLock;
    public static AppExecutors dataSyncHandler;
    public static ServiceRegistry serviceRegistry;
    public static NetworkHandler networkHandler;
    public static MediaControls mediaControls;
    public static DownloadPrefs downloadPolicy;
    public static GlInfoHolder tabStore;
    public static PageLoadSettings navigationStore;
    public static MusicPlaybackManager musicPlaybackManager;
    public static BookmarkStore prefsStore;
    public static SearchIndexStore bannerStore;
    public static UrlFixer urlFixer;
    public static TabSession tabSessionStore;
    public static FirebaseManager firebaseManager;
    public static BrowserTabHost sortingProvider;
    public static NewsService sessionStore;
    public static NewsFeedManager newsFeedManager;
    public static NewsRepository newsRepository;
    public static OfflineNewsDatabase offlineNewsDatabase;
    public static OfflineNewsPolicy offlineNewsPolicy;
    public static OfflineNewsSettings offlineReadingSettings;
    public static HttpClient networkStore;
    public static Connectivity sharingManager;
    public static AdRequestManager cookieStore;
    public static NetworkMonitor networkMonitor;
    public static AppSettingsStore appSettingsStore;
    public static ErrorConverter sessionHandler;
    public static TelephonyManager telephonyManager;
    public static ConnectivityManager connectivityManager;
    public static ActivityManager activityManager;
    public static ThumbnailStore thumbnailStore;
    public static PreferencesCache offlineReadingQueue;
    public static PushRegistry pushRegistry;
    public static RecommendationsCache bookmarkStore;
    public static DownloadManager downloadManager;
    /**
     * Application context read by most getters without a null check; it must be assigned before
     * them.
     */
    public static Context appContext;
    public static SavedPagesManager offlineStore;
    public static ContactsProvider contactsProvider;
    public static SavedPageLoader savedPageLoader;
    public static VisitTracker visitTracker;
    public static FileSharingHandler fileSharingHandler;
    public static final DialogPolicy dialogPolicy = new DialogPolicy();
    public static BrowserSession freeMusicManager;
    public static FreeMusicDatabase freeMusicDatabase;
    public static DataConnector dataConnector;
    public static SmartCompressionManager compressionManager;
    public static AdStatsStore adStatsStore;
    public static AdRequester cacheIndex;
    public static SyncController inboxStore;
    public static NewsFeedUtils sessionRegistry;
    public static ServerResponseMonitor storageMonitor;
    public static SessionCounter sessionCounter;
    public static DownloadPolicy pushHandler;
    public static BrowsingDataSource dataSource;
    public static HintManager hintManager;
    public static FileSharingDatabase fileSharingDatabase;
    /**
     * The media store reader of the file sharing screens, made by the first of them and shared.
     */
    public static MediaLoader newsStateStore;
    public static AdsTaskHandler adsTaskHandler;
    public static HistoryStatsManager historyStatsManager;
    public static FavoriteManager favoriteManager;
    public static FreeMusicFeature freeMusicFeature;
    public static LocationMetricsReporter locationReporter;
    public static UserPresentRegistrar downloadStore;
    public static SyncStatusStore syncStatusStore;
    public static SectionsManager freeMusicStore;
    public static PermissionChecker permissionsStore;
    public static PermissionManager permissionManager;
    public static NetworkCountryProvider countryProvider;
    public static AdsController telemetryEngine;
    public static FacebookNotifications facebookNotifications;
    public static StartupTrace startupTrace;
    public static PopupTracker popupTracker;
    public static SessionRegistry newsSession;
    /**
     * The news selection the feed is built for; the first getSessionRegistry() builds it unless
     * set before.
     */
    public static ValueLoader<NewsData> newsDataLoader;
    /**
     * The activity that shows a URL as a QR code (the "com.opera.android.qr.show" action).
     */
    public static Provider<Class<?>> qrActivityClass = () -> com.opera.android.MiniActivity.class;

    /**
     * Context.getDir returns the private "opera" directory and creates it if it is absent, so
     * callers can write into the result directly.
     */
    public static File getOperaDir() {
        return appContext.getDir("opera", Context.MODE_PRIVATE);
    }

    /**
     * Stores the trace twice, as startupTrace and, through setHandler, as networkHandler, so
     * getHandler() hands back this same object until another handler is set.
     */
    public static void setStartupTrace(StartupTrace trace) {
        startupTrace = trace;
        setHandler(trace);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static PreferencesCache getInboxStore() {
        // The check and the creation both happen inside lock, so concurrent first callers build
        // one PreferencesCache; the return after the block reads the assigned field.
        synchronized (lock) {
            if (offlineReadingQueue == null) {
                offlineReadingQueue = new PreferencesCache();
            }
        }
        return offlineReadingQueue;
    }

    public static SavedPagesManager getOfflineStore() {
        if (offlineStore == null) {
            // Creating the saved pages manager also creates the executors and fetches the favorite
            // manager from mainLock if they don't exist yet.
            offlineStore = new SavedPagesManager(
                    getDataSyncHandler(),
                    getFavoriteManager()
            );
        }
        return offlineStore;
    }

    public static ContactsProvider getContactsProvider() {
        if (contactsProvider == null) {
            contactsProvider = new ContactsProvider(appContext);
        }
        return contactsProvider;
    }

    public static SavedPageLoader getSavedPageLoader() {
        if (savedPageLoader == null) {
            // The loader reuses the manager from getOfflineStore rather than building a second
            // one.
            savedPageLoader = new SavedPageLoader(getOfflineStore());
        }
        return savedPageLoader;
    }

    /**
     * The extended history's site statistics, started on the first visit.
     */
    public static HistoryStatsManager getHistoryStatsManager() {
        if (historyStatsManager == null) {
            // The device id and the shared clock are fixed at creation; later calls return this
            // instance and don't read the device id again.
            historyStatsManager = new HistoryStatsManager(appContext, clock, AppUtils2.getDeviceId());
        }
        return historyStatsManager;
    }

    public static VisitTracker getVisitTracker() {
        if (visitTracker == null) {
            // Reaches historyManager through a cast to DataSourceImpl, the type getDataSource
            // builds; any other BrowsingDataSource placed in the public dataSource field makes
            // this cast throw ClassCastException.
            visitTracker = new VisitTracker(((DataSourceImpl) getDataSource()).historyManager);
        }
        return visitTracker;
    }

    public static RecommendationsCache getRecommendationsCache() {
        MainThreadUtils.initialize();
        if (bookmarkStore == null) {
            bookmarkStore = new RecommendationsCache();
        }
        return bookmarkStore;
    }

    /**
     * The file name comes from the category, so each PrefCategory maps to its own preferences file.
     */
    public static SharedPreferences getPreferences(PrefCategory category) {
        // MODE_PRIVATE keeps the file private to the app, and repeated calls with the same
        // category return the same SharedPreferences object.
        return appContext.getSharedPreferences(category.value, Context.MODE_PRIVATE);
    }

    public static ServerResponseMonitor storageMonitor() {
        synchronized (lock) {
            if (storageMonitor == null) {
                // The monitor keeps its state in the UPDATE_INFO preferences file, created under
                // lock like the other lock-guarded services.
                storageMonitor = new ServerResponseMonitor(getPreferences(PrefCategory.UPDATE_INFO));
            }
        }
        return storageMonitor;
    }

    public static SessionCounter getSessionCounter() {
        if (sessionCounter == null) {
            sessionCounter = new SessionCounter();
        }
        return sessionCounter;
    }

    public static NewsFeedUtils getSmartCompression() {
        synchronized (lock) {
            if (sessionRegistry == null) {
                sessionRegistry = new NewsFeedUtils();
            }
        }
        return sessionRegistry;
    }

    public static NewsRepository getNewsRepository() {
        synchronized (lock) {
            if (newsRepository == null) {
                newsRepository = new NewsRepository();
            }
        }
        return newsRepository;
    }

    public static AdRequester getCookieStore() {
        if (cacheIndex == null) {
            // The requester wraps the AdRequestManager from getCookieManager, so both getters
            // share one manager, and this call also creates the executors if needed.
            cacheIndex = new AdRequester(getCookieManager());
        }
        return cacheIndex;
    }

    public static AdRequestManager getCookieManager() {
        if (cookieStore == null) {
            cookieStore = new AdRequestManager(getDataSyncHandler());
        }
        return cookieStore;
    }

    /**
     * Reports ad impressions and clicks to the ad server.
     */
    public static AdRequestManager getAdReporter() {
        // Returns the very object getCookieManager() gives; no separate reporter is built.
        return getCookieManager();
    }

    public static ThumbnailStore getThumbnailStore() {
        if (thumbnailStore == null) {
            thumbnailStore = new ThumbnailStore(appContext);
        }
        return thumbnailStore;
    }

    public static BrowsingDataSource getDataSource() {
        if (dataSource == null) {
            // The history manager receives whatever getAdsHandler returns at this first call,
            // which is null when the mini settings aren't compressed or carry no label, and it
            // keeps that value afterwards.
            dataSource = new DataSourceImpl(
                    new HistoryManager(
                            getAdsHandler(),
                            new FileStore()
                    )
            );
        }
        return dataSource;
    }

    public static NetworkMonitor getNetworkMonitor() {
        // Created under lock, and shared by getNetworkState, getNetworkManager and
        // getStorageMonitor.
        synchronized (lock) {
            if (networkMonitor == null) {
                networkMonitor = new NetworkMonitor();
            }
        }
        return networkMonitor;
    }

    /**
     * The service locator as an object, for callers that reach its services through an instance.
     */
    public static final AppServices instance = new AppServices();

    public static AppServices getInstance() {
        // All state lives in static fields, so this single instance gives access to the same
        // services as the static getters.
        return instance;
    }

    public static DownloadPrefs.NetworkStateEvent getNetworkState() {
        // Creating the monitor here if it doesn't exist yet, then reading its current state.
        return getNetworkMonitor().getState();
    }

    public static boolean hasPermission(String permission) {
        // Goes through the permission manager, which on first use builds a checker over the
        // PERMISSIONS preferences.
        return getPermissionManager().hasPermission(permission);
    }

    public static void requestPermission(String permission, AbstractListener listener,
            int missingPermissionText) {
        // Same permission manager as hasPermission; the text id is passed on unchanged for the
        // case where the permission is missing.
        getPermissionManager().requestPermission(permission, listener, missingPermissionText);
    }

    public static boolean isTabletLayout() {
        return DeviceUtils.isTabletLayout();
    }

    public static PopupTracker getPopupTracker() {
        MainThreadUtils.initialize();
        if (popupTracker == null) {
            popupTracker = new PopupTracker();
        }
        return popupTracker;
    }

    /**
     * The social session, which is the news session: it holds the clip service.
     */
    public static SessionRegistry getSocialManager() {
        // Same object as getSessionRegistry(), with the same setup on its first call.
        return getSessionRegistry();
    }

    public static SessionRegistry getSessionRegistry() {
        MainThreadUtils.initialize();
        if (newsSession == null) {
            // One tracker is shared by the data loader and the session, so both see the same
            // network state.
            NetworkStateTracker networkStateTracker = new NetworkStateTracker();
            // A loader assigned to newsDataLoader before this first call is kept in place of a new
            // NewsDataLoader; once newsSession exists this branch isn't reached, so assigning a
            // loader later doesn't change the session.
            if (newsDataLoader == null) {
                newsDataLoader = new NewsDataLoader(networkStateTracker, new CategoryStore(getAppContext()));
            }
            newsSession = new SessionRegistry(getAppContext(), networkStateTracker,
                    newsDataLoader);
        }
        return newsSession;
    }

    /**
     * The news data loader seen as a loader of the category selection that its values extend.
     */
    @SuppressWarnings("unchecked")
    public static ValueLoader<CategorySelection> getCategorySelections() {
        // Called only for its side effect: afterwards newsDataLoader is set, either from an
        // earlier assignment or by building the session.
        getSessionRegistry();
        // The double cast through ValueLoader<?> gets past generics checks; generics are erased,
        // so a value of the wrong type would only fail when a caller reads it.
        return (ValueLoader<CategorySelection>) (ValueLoader<?>) newsDataLoader;
    }

    public static NetworkMonitor getNetworkManager() {
        // Returns the same monitor as getNetworkMonitor().
        return getNetworkMonitor();
    }

    public static NetworkMonitor getStorageMonitor() {
        // Returns the network monitor, the same object getModelFactory passes to FeedViewModel.
        return getNetworkMonitor();
    }

    public static AppExecutors getExecutors() {
        // Returns the executors from getDataSyncHandler, as getAppExecutors does.
        return getDataSyncHandler();
    }

    public static AppExecutors getAppExecutors() {
        return getDataSyncHandler();
    }

    public static com.opera.android.settings.SettingsManager getSettingsManager() {
        // Comes from LeanplumManager on every call; nothing is cached here.
        return LeanplumManager.getSettingsManager();
    }

    public static ServiceRegistry getExecutor() {
        // The registry is also the executor source for getDataSyncHandler and getFirebaseManager.
        if (serviceRegistry == null) {
            serviceRegistry = new ServiceRegistry();
        }
        return serviceRegistry;
    }

    public static TabSession getTabSession() {
        MainThreadUtils.initialize();
        if (tabSessionStore == null) {
            tabSessionStore = new TabSession();
        }
        return tabSessionStore;
    }

    public static FreeMusicDatabase getFreeMusicDatabase() {
        MainThreadUtils.initialize();
        if (freeMusicDatabase == null) {
            // FreeMusicDatabase.getDatabase builds the database, and keeping the result lets later
            // calls skip that step.
            freeMusicDatabase =  FreeMusicDatabase.getDatabase(appContext);
        }
        return freeMusicDatabase;
    }

    public static FavoriteManager getFavoriteManager() {
        // Synchronizes on mainLock itself, so a null mainLock throws NullPointerException here
        // before the field is checked.
        synchronized (mainLock) {
            if (favoriteManager == null) {
                // The service comes from mainLock rather than a constructor; the copy kept in
                // favoriteManager is what later calls return.
                favoriteManager = mainLock.getFavoriteManager();
            }
        }
        return favoriteManager;
    }

    public static UrlFixer getUrlFixer() {
        MainThreadUtils.initialize();
        if (urlFixer == null) {
            urlFixer = new UrlFixer.Impl();
        }
        return urlFixer;
    }

    public static SearchIndexStore getSearchIndex() {
        MainThreadUtils.initialize();
        if (bannerStore == null) {
            bannerStore = new SearchIndexStore();
        }
        return bannerStore;
    }

    public static BrowserTabHost getSortingProvider() {
        MainThreadUtils.initialize();
        if (sortingProvider == null) {
            sortingProvider = new BrowserTabHost();
        }
        return sortingProvider;
    }

    public static BrowserSession getBrowserSession() {
        MainThreadUtils.initialize();
        if (freeMusicManager == null) {
            // First use also creates the executors, two country helpers that share the one
            // HttpClient from mainLock, the free music database and the FREE_MUSIC preferences.
            freeMusicManager = new BrowserSession(
                    getDataSyncHandler(),
                    new CountryClient(getHttpClient()),
                    new CountryRepository(getHttpClient()),
                    getFreeMusicDatabase(),
                    getPreferences(PrefCategory.FREE_MUSIC)
            );
        }
        return freeMusicManager;
    }

    public static AppSettingsStore getFragmentHost() {
        MainThreadUtils.initialize();
        if (appSettingsStore == null) {
            appSettingsStore = new AppSettingsStore();
        }
        return appSettingsStore;
    }

    public static HintManager getHintManager() {
        MainThreadUtils.initialize();
        if (hintManager == null) {
            hintManager = new HintManager();
        }
        return hintManager;
    }

    public static OfflineNewsDatabase getOfflineNewsDatabase() {
        synchronized (lock) {
            if (offlineNewsDatabase == null) {
                // FeatureFlags.createDatabase returns a builder for the "offline_reading_db"
                // database, and build() runs under lock so concurrent first calls produce a single
                // database object.
                offlineNewsDatabase =
                        FeatureFlags.createDatabase(
                                appContext,
                                OfflineNewsDatabase.class,
                                "offline_reading_db"
                        ).build();
            }
        }
        return offlineNewsDatabase;
    }

    public static OfflineNewsPolicy getOfflineNewsPolicy() {
        if (offlineNewsPolicy == null) {
            // Reads the OFFLINE_NEWS preferences, the same file getOfflineReadingQueue uses, so
            // the policy and the settings see each other's writes.
            offlineNewsPolicy = new OfflineNewsPolicy(getPreferences(PrefCategory.OFFLINE_NEWS));
        }
        return offlineNewsPolicy;
    }

    /**
     * The offline reading settings, over the same preferences as getOfflineNewsPolicy().
     */
    public static OfflineNewsSettings getOfflineReadingQueue() {
        if (offlineReadingSettings == null) {
            offlineReadingSettings = new OfflineNewsSettings(getPreferences(PrefCategory.OFFLINE_NEWS));
        }
        return offlineReadingSettings;
    }

    public static NewsFeedManager getNewsFeedManager() {
        if (newsFeedManager == null) {
            // The news source gets the fragment host's tab state read once, at this moment; it
            // isn't read again on later calls.
            NewsSource topNewsApiProvider = new NewsSource(
                    AppServices.getDataSyncHandler(),
                    AppServices.getFragmentHost().getTabs().getState()
            );
            TopNewsChannelProvider topNewsChannelProvider =
                    new TopNewsChannelProvider(AppServices.getAppContext());
            // Building the manager can also create the offline database, executors, feed presenter
            // and offline policy through their getters.
            newsFeedManager = new NewsFeedManager(
                    AppServices.getOfflineNewsDatabase(),
                    AppServices.getDataSyncHandler(),
                    AppServices.getFeedPresenter(),
                    topNewsApiProvider,
                    topNewsChannelProvider,
                    AppServices.getOfflineNewsPolicy()
            );
        }
        return newsFeedManager;
    }

    /** Makes the offline feed's view models (the page's and the download service's) over getNewsFeedManager(). */
    public static ViewModelProvider.Factory getModelFactory() {
        return new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Matches the exact class: FeedLiveData gets a FeedLiveData, and any other class
                // gets a FeedViewModel cast unchecked to T, so asking for an unrelated ViewModel
                // type fails with ClassCastException at the caller.
                if (modelClass == FeedLiveData.class) {
                    // Each create call makes a new model, and all models share the one
                    // NewsFeedManager.
                    return (T) new FeedLiveData(getNewsFeedManager());
                }
                return (T) new FeedViewModel(getNewsFeedManager(), getStorageMonitor());
            }
        };
    }

    public static NewsService getFeedPresenter() {
        MainThreadUtils.initialize();
        if (sessionStore == null) {
            sessionStore = new NewsService();
        }
        return sessionStore;
    }

    public static HttpClient getHttpClient() {
        synchronized (mainLock) {
            if (networkStore == null) {
                // Same pattern as getFavoriteManager: fetched once from mainLock under its
                // monitor, and the HttpClient is also used by getBrowserSession.
                networkStore = mainLock.getHttpClient();
            }
        }
        return networkStore;
    }

    public static Connectivity getSharingManager() {
        synchronized (lock) {
            if (sharingManager == null) {
                sharingManager = new Connectivity(appContext);
            }
        }
        return sharingManager;
    }

    public static DownloadPolicy getBannerStore() {
        MainThreadUtils.initialize();
        if (pushHandler == null) {
            pushHandler = new DownloadPolicy(appContext);
        }
        return pushHandler;
    }

    public static ActivityManager getActivityManager() {
        synchronized (lock) {
            if (activityManager == null) {
                // The system service is looked up once under lock and cached.
                activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            }
        }
        return activityManager;
    }

    public static FirebaseManager getFirebaseManager() {
        MainThreadUtils.initialize();
        if (firebaseManager == null) {
            ExecutorService executorService =
                    getExecutor().createExecutor("firebase-pool", 2, 60);
            firebaseManager = new FirebaseManager(appContext, executorService);
        }
        return firebaseManager;
    }

    public static DownloadManager getDownloadManager() {
        synchronized (mainLock) {
            if (downloadManager == null) {
                // Fetched once from mainLock under its monitor, like the other mainLock services.
                downloadManager = mainLock.getDownloadManager();
            }
        }
        return downloadManager;
    }

    public static BookmarkStore getFeatureFlags() {
        synchronized (mainLock) {
            if (prefsStore == null) {
                // The bookmark model from mainLock, cached in prefsStore.
                prefsStore = mainLock.getBookmarkModel();
            }
        }
        return prefsStore;
    }

    public static ErrorConverter getSyncStore() {
        synchronized (mainLock) {
            if (sessionHandler == null) {
                // The error converter from mainLock, cached in sessionHandler.
                sessionHandler = mainLock.getErrorConverter();
            }
        }
        return sessionHandler;
    }

    public static SectionsManager getSettings() {
        synchronized (mainLock) {
            if (freeMusicStore == null) {
                // The sections manager from mainLock; getMusicManager also depends on it.
                freeMusicStore = mainLock.getSectionsManager();
            }
        }
        return freeMusicStore;
    }

    public static <T extends PasswordVault.ImportOptions> PasswordVault<T> getTaskIfReady(PasswordVault.StorageType taskType) {
        // The storage type is checked as an enum feature flag; when the flag is off the method
        // returns null without touching mainLock, so callers must handle null.
        if (FeatureFlags.isEnabled((Enum<?>) taskType)) {
            // Unlike the other mainLock getters, the plugin isn't cached; each call asks mainLock
            // again.
            return mainLock.getTaskPlugin(taskType);
        } else {
            return null;
        }
    }

    public static ConnectivityManager getConnectivityManager() {
        synchronized (lock) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager)
                        appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }
        return connectivityManager;
    }

    public static PermissionChecker getPermissionChecker() {
        MainThreadUtils.initialize();
        if (permissionsStore == null) {
            permissionsStore = new PermissionChecker(getPreferences(PrefCategory.PERMISSIONS));
        }
        return permissionsStore;
    }

    public static PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(getPermissionChecker());
        }
        return permissionManager;
    }

    public static MediaControls getMediaControls() {
        if (mediaControls == null) {
            // FeatureFlags decides which media controls get built; the result is kept for later
            // calls.
            mediaControls = FeatureFlags.createMediaControls();
        }
        return mediaControls;
    }

    /**
     * Returns null unless the settings are compressed and carry a label.
     */
    public static AdsTaskHandler getAdsHandler() {
        // The mini settings are read on every call, so the compression and label checks run each
        // time, even after the handler exists.
        MiniSettingsConfig.MiniSettings settings =
                (MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely();

        if (!settings.isCompressed()) {
            return null;
        }
        String label = settings.label;
        if (label == null) {
            return null;
        }

        // Built with the label seen on the first passing call. For example, if the settings are
        // compressed with a label, the handler is created; if they later become uncompressed, this
        // returns null although adsTaskHandler stays set, and a new label never rebuilds it.
        if (adsTaskHandler == null) {
            adsTaskHandler = new AdsTaskHandler(appContext, clock, label);
        }
        return adsTaskHandler;
    }

    public static NetworkHandler getHandler() {
        MainThreadUtils.initialize();
        // Returns whatever setHandler or setStartupTrace last stored, or null before either has
        // run.
        return networkHandler;
    }

    public static void setHandler(NetworkHandler handler) {
        MainThreadUtils.initialize();
        networkHandler = handler;
    }

    public static TelephonyManager getTelephonyManager() {
        synchronized (lock) {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
        return telephonyManager;
    }

    public static AdsController getNavigationStore() {
        MainThreadUtils.initialize();
        if (telemetryEngine == null) {
            // The retry count is read from the mini settings once, when the controller is created.
            BrowserActionHandler config = BrowserActionHandler.create(
                    getDataConnector(),
                    ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).retryCount
            );
            // This flag chooses which of two AdsController types gets built; it is read once, so a
            // later change doesn't switch the type.
            boolean enabled =
                    ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).isEnabled();
            ProviderSource defaults = new ProviderSource();
            if (enabled) {
                // Handler on the main looper, used by the capping notifier built below.
                Handler handler = new Handler(Looper.getMainLooper());

                FeedbackPrefs adFeedbackStore =
                        new FeedbackPrefs(AppServices.getPreferences(PrefCategory.ADS_FEEDBACK_STORE));
                // One capping system is shared by the event reporter and the config manager.
                ChangeNotifier adFeedbackCappingSystem = new ChangeNotifier(adFeedbackStore, handler);

                AdEventReporter adEventReporter = new AdEventReporter(AppServices.clock,
                        adFeedbackCappingSystem, AppServices.getDownloadPrefs(),
                        AppServices.getCookieManager());
                AdConfigManager configManager = AdConfigManagerFactory.create(
                        AppServices.clock, AppServices.getCookieManager(),
                        AppServices.getDownloadPrefs(), adFeedbackCappingSystem, defaults);
                // The reporter is registered on the config manager it shares the capping system
                // with.
                configManager.addListener(adEventReporter);

                // Enabled path: the full manager gets the shared clock, an item tracker over the
                // reporter, the download prefs from mainLock and the music manager, so mainLock
                // must already be set.
                telemetryEngine = new FullAdsManager(
                        appContext,
                        AppServices.clock,
                        new ItemTracker(AppServices.clock, adEventReporter),
                        configManager,
                        config,
                        new AdModuleFactory(),
                        adEventReporter,
                        AppServices.getDownloadPrefs(),
                        AppServices.getMusicManager());
            } else {
                // Disabled path: a smaller manager built over the ad requester from getCookieStore
                // and the same defaults object.
                telemetryEngine = new AdsManager(
                        appContext,
                        config,
                        getCookieStore(),
                        defaults
                );
            }
        }
        return telemetryEngine;
    }

    public static SyncController getPushStore() {
        synchronized (mainLock) {
            if (inboxStore == null) {
                // The sync controller from mainLock, cached in inboxStore.
                inboxStore = mainLock.getSyncController();
            }
        }
        return inboxStore;
    }

    public static GlInfoHolder getConfigHolder() {
        synchronized (mainLock) {
            if (tabStore == null) {
                // The config holder from mainLock, cached in tabStore.
                tabStore = mainLock.getConfigHolder();
            }
        }
        return tabStore;
    }

    public static PageLoadSettings getPageLoader() {
        synchronized (mainLock) {
            if (navigationStore == null) {
                // The page load settings from mainLock, cached in navigationStore.
                navigationStore = mainLock.getSettings();
            }
        }
        return navigationStore;
    }

    public static FacebookNotifications getFacebookNotifications() {
        synchronized (lock) {
            if (facebookNotifications == null) {
                // Created under lock with the app context.
                facebookNotifications = new FacebookNotifications(appContext);
            }
        }
        return facebookNotifications;
    }

    public static FileSharingDatabase getFileSharingDatabase() {
        synchronized (lock) {
            if (fileSharingDatabase == null) {
                // Same builder pattern as the offline news database, for the "file_sharing_db"
                // database.
                fileSharingDatabase =
                        FeatureFlags.createDatabase(
                                appContext,
                                FileSharingDatabase.class,
                                "file_sharing_db"
                        ).build();
            }
        }
        return fileSharingDatabase;
    }

    public static DialogPolicy getDialogPolicy() {
        return dialogPolicy;
    }

    public static FileSharingHandler getFileSharingManager() {
        if (fileSharingHandler == null) {
            // The handler keeps its state in the FILE_SHARING preferences.
            fileSharingHandler = new FileSharingHandler(
                    appContext,
                    getPreferences(PrefCategory.FILE_SHARING)
            );
        }
        return fileSharingHandler;
    }

    public static LocationMetricsReporter getLocationManager() {
        if (locationReporter == null) {
            locationReporter = new LocationMetricsReporter(appContext);
        }
        return locationReporter;
    }

    public static PushRegistry getLocationStore() {
        if (pushRegistry == null) {
            pushRegistry = new PushRegistry();
        }
        return pushRegistry;
    }

    public static AppExecutors getDataSyncHandler() {
        MainThreadUtils.initialize();
        if (dataSyncHandler == null) {
            // The executors wrap the registry from getExecutor, so getDataSyncHandler,
            // getExecutors and getAppExecutors share that one registry.
            dataSyncHandler = new AppExecutors(getExecutor());
        }
        return dataSyncHandler;
    }

    public static DataConnector getDataConnector() {
        if (dataConnector == null) {
            // The connector reads country signals through the provider from getLoader.
            dataConnector = new DataConnector(getLoader());
        }
        return dataConnector;
    }

    public static MusicPlaybackManager getMusicManager() {
        MainThreadUtils.initialize();
        if (musicPlaybackManager == null) {
            // Built over the SectionsManager from getSettings, which comes from mainLock, so
            // mainLock must be set first.
            musicPlaybackManager = new MusicPlaybackManager(AppServices.getSettings());
        }
        return musicPlaybackManager;
    }

    public static SmartCompressionManager getSmartCompressionManager() {
        synchronized (lock) {
            if (compressionManager == null) {
                compressionManager = new SmartCompressionManager();
            }
        }
        return compressionManager;
    }

    public static AdStatsStore getAdStatsStore() {
        if (adStatsStore == null) {
            adStatsStore = new AdStatsStore();
        }
        return adStatsStore;
    }

    public static DownloadPrefs getDownloadPrefs() {
        synchronized (mainLock) {
            if (downloadPolicy == null) {
                // The download prefs come from mainLock's getNetworkMonitor and are cached in
                // downloadPolicy.
                downloadPolicy = mainLock.getNetworkMonitor();
            }
        }
        return downloadPolicy;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static LazyTask<SharedPreferences> providePreferences(final PrefCategory category) {
        LazyTask<SharedPreferences> lazy = new LazyTask<SharedPreferences>() {
            @Override
            public SharedPreferences compute() {
                return getPreferences(category);
            }
        };
        // start is called before the task is returned, so the lookup is already under way when the
        // caller receives it.
        lazy.start();
        return lazy;
    }

    /**
     * Starts a task that sets up {@link AppInitializer} and yields its instance.
     */
    public static LazyTask<AppInitializer> getLazyInit() {
        LazyTask<AppInitializer> lazy = new LazyTask<AppInitializer>() {

            @Override
            public AppInitializer compute() {
                // Setup with the app context runs inside the task, before get() reads the
                // instance.
                AppInitializer.setup(appContext);
                return AppInitializer.get();
            }
        };
        lazy.start();
        return lazy;
    }

    /**
     * The country signals of the network and the SIM; no location is read.
     */
    public static NetworkCountryProvider getLoader() {
        if (countryProvider == null) {
            countryProvider = new NetworkCountryProvider();
        }
        return countryProvider;
    }

    public static final ActivityConfig activityConfig = new ActivityConfig();

    public static <T extends PasswordVault.ImportOptions> PasswordVault<T> getTaskPlugin(PasswordVault.StorageType taskType) {
        // Fetches the plugin straight from mainLock with no feature check, unlike getTaskIfReady.
        return mainLock.getTaskPlugin(taskType);
    }

    public static SlotRegistry slotRegistry;
    public static HistorySuggestions historySuggestions;

    /**
     * The native library keeps its data beside the storage files.
     */
    public static File getNativeDataDir() {
        // Reads the path from StorageFiles.cacheDirProvider on every call; no directory is created
        // here.
        return new File(StorageFiles.cacheDirProvider.get());
    }

    public static SlotRegistry getSlotRegistry() {
        synchronized (lock) {
            if (slotRegistry == null) {
                slotRegistry = new SlotRegistry();
            }
        }
        return slotRegistry;
    }

    /**
     * The importer of a storage type's old data: its one-time task, when its feature is enabled.
     */
    @SuppressWarnings("rawtypes")
    public static PasswordVault getVault(PasswordVault.StorageType storageType) {
        // Raw cast of getTaskIfReady's result, so this is null whenever the storage type's feature
        // is off.
        return (PasswordVault) getTaskIfReady(storageType);
    }

    public static HistorySuggestions getHistorySuggestions() {
        synchronized (lock) {
            if (historySuggestions == null) {
                // Created under lock over the same historyManager that getVisitTracker uses,
                // reached through the same DataSourceImpl cast.
                historySuggestions = new HistorySuggestions(((DataSourceImpl) getDataSource()).historyManager);
            }
        }
        return historySuggestions;
    }
}
