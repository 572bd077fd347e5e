package unnamed;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the file sharing screens' view models from the sharing host's services.
 */
public class FileSharingPresenter implements ViewModelProvider.Factory {
    public final Application application;
    public final ConfigStore configStore;
    public final NearbyConnector connector;
    public final TransferListViewModel transferController;
    public final SelectionRepository selectionRepo;
    public final RecentRepository recents;
    public final MediaLoader mediaLoader;
    public final PackageScanner packageScanner;
    public final FileSharingStatsReporter statsReporter;
    public final MonotonicClock clock;
    public final PreferenceHolder prefs;
    public final PermissionHelper permissionHelper;
    public final AppExecutors executors;
    public final TrashRepository trashRepo;
    public final ModelMapper modelMapper;
    public final DownloadController downloadController = new DownloadController();
    public final PackageFilterSource packageFilterSource = new PackageFilterSource();

    public FileSharingPresenter(Application application, ConfigStore configStore, NearbyConnector connector,
            TransferListViewModel transferController, SelectionRepository selectionRepo, RecentRepository recents,
            MediaLoader mediaLoader, PackageScanner packageScanner, FileSharingStatsReporter statsReporter,
            MonotonicClock clock, PreferenceHolder prefs, PermissionHelper permissionHelper, AppExecutors executors,
            TrashRepository trashRepo, ModelMapper modelMapper) {
        this.application = application;
        this.configStore = configStore;
        this.connector = connector;
        this.transferController = transferController;
        this.selectionRepo = selectionRepo;
        this.recents = recents;
        this.mediaLoader = mediaLoader;
        this.packageScanner = packageScanner;
        this.statsReporter = statsReporter;
        this.clock = clock;
        this.prefs = prefs;
        this.permissionHelper = permissionHelper;
        this.executors = executors;
        this.trashRepo = trashRepo;
        this.modelMapper = modelMapper;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.equals(MediaPickerViewModel.class)) {
            return (T) new MediaPickerViewModel(application, executors, mediaLoader, packageScanner, recents,
                    selectionRepo, prefs, trashRepo);
        }
        if (modelClass.equals(DownloadsViewModel.class)) {
            return (T) new DownloadsViewModel(connector, transferController, selectionRepo, downloadController, permissionHelper,
                    recents, statsReporter, clock, AppServices.getFileSharingManager(), trashRepo, executors,
                    packageScanner, packageFilterSource);
        }
        if (modelClass.equals(NearbyQrViewModel.class)) {
            return (T) new NearbyQrViewModel(connector);
        }
        if (modelClass.equals(ServiceStartViewModel.class)) {
            return (T) new ServiceStartViewModel(connector);
        }
        throw new IllegalArgumentException(modelClass.getName());
    }
}
