package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.news.offline.auto_download.OfflineNewsDownloadWorker;
import com.opera.mini.nativc.R;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Class that handles Offline news settings: both reminder ones and other general ones. Also
 * handles logic what settings are supposed to be shown to a user, because it decides if there's
 * anything reasonable to download.
 */
public class OfflineNewsSettings {

  public static final long REMINDER_DELAY = TimeUnit.DAYS.toMillis(2);
  public static final long REMINDER_DELAY_LONG = TimeUnit.DAYS.toMillis(4);
  public final SharedPreferences preferences;

  public OfflineNewsSettings(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public final void clearAutoFeaturesReminder() {
    BuilderUtil.putBoolPref(this.preferences, "allow_auto_features_reminder", false);
  }

  public void updateHasContent(long itemCount) {
    SharedPreferences prefs = this.preferences;
    boolean hasContent = false;
    boolean hadContent = prefs.getBoolean("has_content", false);
    // Content counts only above 10 items: 10 gives false, 11 gives true.
    if (itemCount > 10L) {
      hasContent = true;
    }

    // The preference is only written when the value changes.
    if (hasContent != hadContent) {
      BuilderUtil.putBoolPref(this.preferences, "has_content", hasContent);
    }

  }

  public final void showConfirmDialog(Context context, final Runnable onClick, final Runnable onPositive, int titleRes, int messageRes, int positiveButtonRes) {
    AlertDialogBuilder dialog = new AlertDialogBuilder(context);
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        onClick.run();
        // onClick runs for either button, onPositive only for the positive one.
        if (which == DialogInterface.BUTTON_POSITIVE) {
          onPositive.run();
        }

      }
    };
    dialog.setPositiveButton(positiveButtonRes, listener);
    dialog.setNegativeButton(R.string.cancel_button, listener);
    dialog.setTitle(dialog.getContext().getString(titleRes));
    dialog.setMessage(dialog.getContext().getString(messageRes));
    dialog.setCanceledOnTouchOutside(true);
    dialog.display();
  }

  public void scheduleOfflineNewsDownload(boolean replaceExisting) {
    if (this.isFeatureAvailable() && this.isAutoDownloadEnabled()) {
      MiniSettingsConfig config = MiniSettingsConfig.getInstance();
      MiniSettingsConfig.MiniSettings settings = config.getSettings();
      int mIdleCount = settings.maxIdleCount;
      // Repeats every maxIdleCount hours with a flex of half that, rounded down, e.g. 5 gives a
      // 2-hour flex.
      PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(OfflineNewsDownloadWorker.class, mIdleCount, TimeUnit.HOURS, mIdleCount / 2, TimeUnit.HOURS);
      Constraints.Builder constraintsBuilder = new Constraints.Builder();
      // Downloads run only on an unmetered network.
      constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
      Constraints constraints = constraintsBuilder.build();
      builder.setConstraints(constraints);
      ExistingPeriodicWorkPolicy policy;
      if (replaceExisting) {
        policy = ExistingPeriodicWorkPolicy.REPLACE;
      } else {
        policy = ExistingPeriodicWorkPolicy.KEEP;
      }

      WorkManager workManager = WorkManager.getInstance();
      workManager.enqueueUniquePeriodicWork("OfflineNewsDownload_Periodic", policy, builder.build());
    } else {
      // When the feature or auto-download is off, the periodic work is cancelled by its unique
      // name.
      WorkManager.getInstance().cancelUniqueWork("OfflineNewsDownload_Periodic");
    }
  }

  public final void clearOfflineNewsReminder() {
    BuilderUtil.putBoolPref(this.preferences, "allow_offline_news_reminder", false);
  }

  public void setAutoDownloadEnabled(boolean enabled) {
    this.preferences.edit().putBoolean("auto_download_enabled", enabled).apply();
    // Rescheduled with replacement so the change takes effect at once.
    this.scheduleOfflineNewsDownload(true);
  }

  public final boolean isFirstLaunchOlderThan(long delay) {
    long firstLaunch = this.preferences.getLong("first_launch_timestamp", 0L);
    boolean result;
    // A stored 0 means the first launch was never recorded, so the result is false.
    if (firstLaunch > 0L && firstLaunch + delay <= System.currentTimeMillis()) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  public SharedPreferences getFeaturePreferences() {
    return AppServices.getPreferences(PrefCategory.OFFLINE_NEWS);
  }

  public boolean isAutoDownloadEnabled() {
    if (!this.isFeatureAvailable()) {
      return false;
    } else {
      return this.preferences.getBoolean("auto_download_enabled", false);
    }
  }

  public boolean isEnabled() {
    return isFeatureAvailable();
  }

  public SharedPreferences getSharedPreferences() {
    return this.preferences;
  }

  /**
   * When the offline news were last downloaded; 0 means never.
   */
  public void setTimestamp(long timestamp) {
    this.preferences.edit().putLong("last_download_timestamp", timestamp).apply();
  }

  public boolean isFeatureAvailable() {
    return MiniSettingsConfig.getInstance().getSettings().hasFlag(4096)
        && ModeStore.loadLastSource() == FeedMode.NewsFeed;
  }

  /**
   * Method must be called each time app is launched (to perform some necessary checks)
   */
  public void onAppLaunch() {
    //we don't want to do anything if feature not on
    if (!isFeatureAvailable()) {
      return;
    }
    //we set up timestamp only once, when app was launched for the first time
    if (this.preferences.getLong("first_launch_timestamp", 0L) == 0L) {
      preferences.edit()
          .putLong("first_launch_timestamp", System.currentTimeMillis())
          .apply();
    }
    // launch_count is only counted while the feature is available; the offline news reminder
    // relies on it being exactly 1.
    BuilderUtil.putSumInt(
        this.preferences.getInt("launch_count", 0),
        1,
        preferences.edit(),
        "launch_count"
    );
    EventBus.post(ShowFragmentOperation
        .builderFor(ReadingFragment.newInstance(ReadingFragment.ReadingTab.OFFLINE_NEWS))
        .build()
    );
  }

  public boolean shouldShowAutoFeaturesReminder() {
    //check for all conditions:
    //Offline features available, and user allowed auto-download reminder, and auto-features
    //were not used yet, and there is enough time passed
    return this.isFeatureAvailable()
        && this.preferences.getBoolean("allow_auto_features_reminder", true)
        && !this.isAutoDownloadEnabled()
        && this.isFirstLaunchOlderThan(REMINDER_DELAY_LONG);
  }

  public boolean shouldShowOfflineNewsReminder() {
    //check for all conditions:
    //Offline features available, and reminder allowed, and has some content, and enough time passed
    //since we first open the app, and this is the right launch for this reminder
    return this.isFeatureAvailable()
        && this.preferences.getBoolean("allow_offline_news_reminder", true)
        && this.preferences.getBoolean("has_content", false)
        && this.isFirstLaunchOlderThan(REMINDER_DELAY)
        && this.preferences.getInt("launch_count", 0) == 1;
  }
}
