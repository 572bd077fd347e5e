/*
 * Application subclass that sets up process-wide services and routes outgoing activity starts. The
 * constructor publishes a startup trace, and attachBaseContext stores the app context and a main
 * lock in AppServices before anything else runs. onCreate then runs the startup sequence, most of
 * it only in the browser process. startActivity first offers each intent to handleBrowsableIntent,
 * which turns qualifying web links and ad URLs into BrowserGotoOperation events on the EventBus
 * instead of launching an activity. getResources wraps the platform resources in
 * LocalizedResources once and reuses that wrapper.
 */
package com.opera.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.webkit.URLUtil;

import com.google.android.gms.ads.AdActivity;
import com.google.firebase.FirebaseApp;
import com.opera.android.ads.admob.AdMobIntentInterceptor;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.cookies_sync.CookiesSyncManager;
import com.opera.android.loc.Localize;
import com.opera.android.utilities.ProcessInfoProvider;
import java.io.IOException;

import java.util.Iterator;

import unnamed.AppInitRunnable;
import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BaseApplication;
import unnamed.BrowserUtils;
import unnamed.EventBus;
import unnamed.ExternalIntentLauncher;
import unnamed.FeatureFlags;
import unnamed.IntentUtils;
import unnamed.LeanplumManager;
import unnamed.LocalizedResources;
import unnamed.MainLock;
import unnamed.NativeLibLoader;
import unnamed.PushChannel;
import unnamed.SavedPagesMigrationTask;
import unnamed.SessionTracker;
import unnamed.StartupTrace;
import unnamed.TaskRunner;
import unnamed.AppViewUtils;
import unnamed.WarmupHelper;
import unnamed.WebStateController;

public class OperaMiniApplication extends BaseApplication
{
    public final StartupTrace startupTrace;
    /**
     * Guards the lazy creation of wrappedResources.
     */
    public final Object resourcesLock;
    public Resources wrappedResources;
    
    public OperaMiniApplication() {
        this.resourcesLock = new Object();
        this.startupTrace = new StartupTrace(this);
        // Registered in the constructor, so code running during attach and onCreate can mark
        // startup steps.
        AppServices.setStartupTrace(this.startupTrace);
    }
    
    public static void postGotoOperation(final BrowserGotoOperation browserGotoOperation) {
        EventBus.post(browserGotoOperation);
    }
    
    /**
     * Returns true only when the intent was consumed as an in-app navigation; false tells the
     * caller to launch it normally.
     */
    public static boolean handleBrowsableIntent(final Intent intent) {
        // An intent without categories is taken only if it is the open-ad-URL action with a
        // network URL, no explicit component and no do-not-intercept extra.
        if (intent.getCategories() == null) {
            if ("com.opera.android.action.OPEN_AD_URL".equals(intent.getAction()) && URLUtil.isNetworkUrl(intent.getDataString()) && intent.getComponent() == null
                    && !intent.getBooleanExtra("com.opera.android.extra.DO_NOT_INTERCEPT", false)) {
                final String dataString = intent.getDataString();
                // The URL is checked again, together with IntentUtils.isSafeUrl, before it is
                // posted with the Ad navigation reason.
                if (URLUtil.isNetworkUrl(dataString) && IntentUtils.isSafeUrl(dataString)) {
                    final BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(dataString);
                    builder.setReason(Browser.NavigationReason.Ad);
                    postGotoOperation(builder.build());
                    return true;
                }
            }
            return false;
        }
        final Iterator<String> iterator = intent.getCategories().iterator();
        boolean browsable = false;
        while (iterator.hasNext()) {
            if ("android.intent.category.BROWSABLE".equals(iterator.next())) {
                browsable = true;
                break;
            }
        }
        // An intent with categories is taken only if it is BROWSABLE, a VIEW action, carries data
        // and names no component; for example, a BROWSABLE VIEW of an https URL is posted as a
        // Link navigation.
        if (browsable && "android.intent.action.VIEW".equals(intent.getAction()) && intent.getDataString() != null && intent.getComponent() == null) {
            final String dataString = intent.getDataString();
            // Intents marked as externally handled are left to the system, even when they carry a
            // network URL.
            if (URLUtil.isNetworkUrl(dataString) && !ExternalIntentLauncher.isExternallyHandled(intent)) {
                final BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(dataString);
                builder.setReason(Browser.NavigationReason.Link);
                postGotoOperation(builder.build());
                return true;
            }
        }
        // Any intent that reaches this point has its externally-handled mark cleared before it is
        // returned for a normal launch.
        ExternalIntentLauncher.clearExternallyHandled(intent);
        return false;
    }
    
    @Override
    public void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        // Set here, before onCreate runs, so code that reads AppServices.appContext or mainLock
        // during startup finds them.
        AppServices.appContext = this;
        AppServices.mainLock = new MainLock(this);
    }
    
    @Override
    public Resources getResources() {
        // The lock ensures that concurrent first calls create only one wrapper; later calls return
        // the cached one.
        synchronized (this.resourcesLock) {
            if (this.wrappedResources == null) {
                this.wrappedResources = new LocalizedResources(super.getResources());
            }
        }
        return this.wrappedResources;
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Only the browser process applies the new configuration to the app's view resources, and
        // it does so before super.onConfigurationChanged.
        if (ProcessInfoProvider.isBrowserProcess()) {
            AppViewUtils.applyConfiguration(this.getResources(), configuration);
        }
        super.onConfigurationChanged(configuration);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Where the platform has not created the providers yet (a test run), this is the browser.
        ProcessInfoProvider.initialize();
        // Nor has Firebase's own provider run there (on a device it has, and this returns its app).
        FirebaseApp.initializeApp(this);
        // Other processes only set up web state for their own process name; the browser process
        // marks the core startup point instead.
        if (ProcessInfoProvider.isBrowserProcess()) {
            this.startupTrace.mark("startup#core");
        }
        else {
            WebStateController.initForProcess(ProcessInfoProvider.getProcessName());
        }
        // Feature flags are initialized in every process, after the process role is known.
        FeatureFlags.initApp(this);
        if (ProcessInfoProvider.isBrowserProcess()) {
            // From here on a Java crash of the browser is recorded in the crash directory.
            AppServices.getSyncStore().install();
            LeanplumManager.initLeanplum(this);
            // The install screen waits for these; it restarts them only when they failed.
            TaskRunner.execute(new SavedPagesMigrationTask(), new Boolean[] {AppUtils.isBreamMigrationNeeded(this)});
            Localize.init(this);
            // Only push channels whose factory is not WarmupHelper.NONE are fetched eagerly here.
            for (PushChannel channel : PushChannel.values()) {
                if (channel.factory != WarmupHelper.NONE) {
                    channel.getChannel();
                }
            }
            AppServices.getFacebookNotifications().initCookieCache();
            CookiesSyncManager.getInstance();
            // startForcePush either schedules a forced push-content request or, after an earlier
            // success, a background refresh.
            PushedContentHandler.startForcePush();
            // The install screen waits for 4 (the native library is in place); 4096 shows its error.
            try {
                NativeLibLoader.INSTANCE.init(this);
                SessionTracker.enableFlags(4);
            } catch (IOException | PackageManager.NameNotFoundException e) {
                SessionTracker.enableFlags(4096);
            }
            // The native stages run in order on this thread: main library init, then the native
            // session, then the Bream stage.
            new AppInitRunnable(AppInitRunnable.Stage.MainLibInit).run();
            // The OBML renderer's own session; raises 256, which the ad requests wait for.
            BrowserUtils.ensureNativeSession();
            new AppInitRunnable(AppInitRunnable.Stage.Bream).run();
            // The receivers that have work at each start (downloads to resume) hear of it.
            sendBroadcast(new Intent("com.opera.android.action.APP_START").setPackage(getPackageName()));
        }
    }
    
    @Override
    public void startActivity(final Intent intent) {
        // Intents consumed as in-app navigations never reach the system.
        if (!handleBrowsableIntent(intent)) {
            if (intent.getComponent() != null && intent.getComponent().equals(new ComponentName(this, AdActivity.class))) {
                // Launches aimed at the ads SDK's AdActivity are redirected to
                // AdMobIntentInterceptor, keeping the rest of the intent.
                intent.setClass(this, AdMobIntentInterceptor.class);
            }
            super.startActivity(intent);
        }
    }
}
