/*
 * Builds the file sharing components as one object graph when it is constructed, creating each
 * field from fields declared above it and from the static AppServices accessors. Java runs field
 * initializers and instance initializer blocks in the order they appear, so a field like
 * fileSharingRepository receives this.settings only because settings is declared earlier; moving a
 * declaration below a field that uses it would pass null instead. ConfigStore and MediaLoader come
 * from static holders and are reused across instances.
 */
package unnamed;

public class FileSharingServices {
    public final ConfigStore configStore;

    {
        // Singleton.instance is static, so only the first construction creates it and later
        // instances wrap the same object in their ConfigStore.
        if (Singleton.instance == null) {
            Singleton.instance = new Singleton();
        }
        this.configStore = new ConfigStore(Singleton.instance);
    }

    public final StartRequest urlHelper = new StartRequest();
    public final AppExecutors settings = AppServices.getAppExecutors();
    /**
     * Declared after settings on purpose, because this.settings is still null until the line above
     * has run.
     */
    public final FileSharingRepository fileSharingRepository = new FileSharingRepository(AppServices.getFileSharingDatabase(), this.settings);

    public final RecentRepository fileSharingManager = new RecentRepository(this.fileSharingRepository);
    public final TransferListViewModel fileTransferController = new TransferListViewModel(AppServices.appContext, this.settings, this.fileSharingManager);

    public final TrashRepository sharingController = new TrashRepository(this.fileSharingManager, this.fileTransferController);

    public final NearbyClient networkMonitor = NetworkMonitorProvider.create(AppServices.appContext);

    public final TransferQueue transferQueue = new TransferQueue(this.fileTransferController, this.settings, this.networkMonitor);

    public final NearbyConnector syncScheduler = new NearbyConnector(this.networkMonitor, this.urlHelper, this.transferQueue);

    public final SelectionRepository cacheManager = new SelectionRepository();

    public final MediaLoader contactsProvider;

    {
        // The MediaLoader is stored in AppServices and shared, so only the first FileSharingServices
        // creates it.
        if (AppServices.newsStateStore == null) {
            AppServices.newsStateStore = new MediaLoader(AppServices.appContext.getContentResolver(), AppServices.getAppExecutors());
        }
        this.contactsProvider = AppServices.newsStateStore;
    }

    public final PackageScanner packageInfoProvider = new PackageScanner(AppServices.appContext.getPackageManager(), AppServices.getAppExecutors());
    public final ModelMapper modelMapper = new ModelMapper();
    public final FileSharingStatsReporter eventLogger = new FileSharingStatsReporter();
    public final MonotonicClock clock = new MonotonicClock();
    public final PreferenceHolder idGenerator = new PreferenceHolder();
    public final PermissionHelper permissionHelper;

    {
        // Unlike the fields above, this uses AppServices.getFileSharingManager() rather than a
        // component built by this object.
        this.permissionHelper = new PermissionHelper(AppServices.getFileSharingManager(), AppServices.appContext);
    }
}
