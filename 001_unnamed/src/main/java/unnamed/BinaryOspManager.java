/*
 * Builds the binary statistics trackers and keeps their enabled state in step with the
 * usage-statistics setting. The constructor creates an executor and a file store in the given
 * directory. It adds one tracker whose byte limit comes from the mini settings each time the
 * supplier is called. Finally it applies the current setting and registers a listener for setting
 * changes.
 */
package unnamed;

import com.opera.android.analytics.BinaryOSPTracking;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BinaryOspManager {
   public static BinaryOspManager instance;
   public boolean enabled;
   public final List<StatsHandlerBase> trackers = new ArrayList<>();

   public BinaryOspManager(ServiceRegistry registry, AppExecutors executors, File directory) {
      new FavoriteStatsReporter();
      ExecutorService executor = registry.createExecutor("osp-pool", 1, 60);
      StatsFileStore store = new StatsFileStore(new MonotonicClock(), directory, Schedulers.from(executor));
      ValueSupplier<Integer> supplier = () -> MiniSettingsConfig.getInstance().getSettings().maxBytes;
      this.trackers.add(new BinaryOSPTracking("BinaryOSP", store, executors, registry, supplier, executor));
      AppServices.getSearchIndex().initialize();
      this.refreshEnabled();
      EventBus.register(new SettingListener());
   }

   /**
    * Trackers are touched only when the setting actually flips, so repeated events with the same
    * value do nothing. enabled starts false, so an initially disabled setting leaves the trackers
    * as they are.
    */
   public final void refreshEnabled() {
      boolean isEnabled = LeanplumManager.getSettingsManager().getGaUsageStatistics() == SettingsManager.GaUsageStatistics.ENABLED;
      if(this.enabled != isEnabled) {
         this.enabled = isEnabled;
         for(StatsHandlerBase tracker : this.trackers) {
            tracker.setEnabled(isEnabled);
         }
      }

   }

   public class SettingListener {
      @Subscribe
      public void onSettingChanged(SettingChangedEvent event) {
         // Only the ga_usage_statistics key triggers a refresh.
         if(event.key.equals("ga_usage_statistics")) {
            BinaryOspManager.this.refreshEnabled();
         }

      }
   }
}
