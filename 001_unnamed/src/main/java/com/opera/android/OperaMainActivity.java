package com.opera.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.utilities.TrackedFragmentActivity;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

import unnamed.ActivityBase;
import unnamed.ActivityLaunchTask;
import unnamed.AppServices;
import unnamed.BaseSettingsFragment;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.DefaultReaderModeDialog;
import unnamed.DeviceUtils;
import unnamed.DimmerTracker;
import unnamed.EventBus;
import unnamed.ExitDialogListener;
import unnamed.ImageFactory;
import unnamed.IntentRouter;
import unnamed.LeanplumManager;
import unnamed.MainActivityReadyRunnable;
import unnamed.MainThreadUtils;
import unnamed.ObservableEditText;
import unnamed.PageMenuController;
import unnamed.PopupBase;
import unnamed.SoftInputModeController;
import unnamed.StartupActivity;
import unnamed.SwitchToReaderModeDialog;
import unnamed.TabHost;
import unnamed.UrlUtils;

/**
 * The browser's main activity: it builds the main UI (omnibar, tab bar, browser fragment, the
 * fragment and dimmer layers), routes each incoming intent through IntentRouter and hosts the
 * popups, menus and pages opened over the browser. A subclass supplies the settings fragment and
 * the root image factory.
 */
public abstract class OperaMainActivity extends TrackedFragmentActivity
        implements OmniBar.Callbacks, OperaMenu.MenuActions, PageMenuController.PageHost {

    public static final String POPUP_SHOWER_SERVICE = "com.opera.android.ui.POPUP_SHOWER_SERVICE";

    /**
     * Where the activity is in its life; CREATED is reached only when onCreate built the main UI.
     */
    public static class Lifecycle {
        public enum State {
            NONE,
            CREATED,
            STARTED,
            RESUMED,
            PAUSED,
            STOPPED,
            DESTROYED
        }

        public State state = State.NONE;
    }

    /**
     * Holds the activity weakly, for callers that outlive it.
     */
    public static class ActivityRefHolder {
        public final WeakReference<ActivityBase> activityRef;

        public ActivityRefHolder(ActivityBase activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * What MainActivityReadyRunnable posts once the main UI is ready.
     */
    public static class ReadyNotifier {
        public final Bundle launchData;
        public final OperaMainActivity activity;

        public ReadyNotifier(Bundle launchData, OperaMainActivity activity) {
            this.launchData = launchData;
            this.activity = activity;
        }
    }

    /**
     * The bottom navigation bar's handler: search is shown in the omnibar of the outer activity.
     */
    public class NavbarHandler {
        public final OperaMainActivity outer = OperaMainActivity.this;

        public void showSearch() {
            if (outer.omniBar != null) {
                outer.omniBar.getSearchField().requestFocus();
            }
        }

        public void cancelSearch() {
            if (outer.omniBar != null) {
                outer.omniBar.getSearchField().clearFocus();
            }
        }
    }

    public interface PopupShower {
        void showPopup(PopupBase popup);
    }

    public interface PopupHost extends PopupShower {
        void addPopup(PopupBase popup);
    }

    /**
     * Shows the popups of this activity in its popup layer; the activity serves it as the
     * POPUP_SHOWER_SERVICE system service.
     */
    public class MainPopupShower implements PopupHost {
        @Override
        public void showPopup(PopupBase popup) {
            popup.show(popupContainer, null);
        }

        @Override
        public void addPopup(PopupBase popup) {
            popupContainer.addView(popup);
        }
    }

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    /**
     * Asks the main activity to show the news of a feed, in a category; forced shows it even when
     * news is off.
     */
    public static class ShowNewsOperation {
        public final int feedType;
        public final String category;
        public final boolean forced;

        public ShowNewsOperation(int feedType, String category, boolean forced) {
            this.feedType = feedType;
            this.category = category;
            this.forced = forced;
        }
    }

    /**
     * Posted each time the activity comes to the front. external is true when an intent from
     * outside brought it; warmStart when the UI was already built.
     */
    public static class ApplicationResumedEvent {
        public final Intent intent;
        public final boolean external;
        public final boolean warmStart;
        public final long timestamp;
        public final long duration;
        public final boolean startPage;
        public final boolean forcedStartPage;

        public ApplicationResumedEvent(Intent intent, boolean external, boolean warmStart, long timestamp,
                long duration, boolean startPage, boolean forcedStartPage) {
            this.intent = intent;
            this.external = external;
            this.warmStart = warmStart;
            this.timestamp = timestamp;
            this.duration = duration;
            this.startPage = startPage;
            this.forcedStartPage = forcedStartPage;
        }
    }

    public static class MainUiInitializedEvent {
        public final boolean alreadyInitialized;
        public final boolean recreated;

        public MainUiInitializedEvent(boolean alreadyInitialized, boolean recreated) {
            this.alreadyInitialized = alreadyInitialized;
            this.recreated = recreated;
        }
    }

    public static class OmnibarNavigationEvent {
        public final String url;
        public final boolean suggested;

        public OmnibarNavigationEvent(String url, boolean suggested) {
            this.url = url;
            this.suggested = suggested;
        }
    }

    public static class AutoOpenedStartPageTabEvent {
    }

    public static class UnexpectedTerminationEvent {
    }

    public static class StartPageActivatedWithCleanUiEvent {
    }

    public final Lifecycle lifecycle = new Lifecycle();
    public final IntentRouter intentRouter = new IntentRouter();
    public final SoftInputModeController softInputModeController = new SoftInputModeController();
    public final DimmerTracker dimmerTracker = new DimmerTracker();
    public final MainPopupShower popupShower = new MainPopupShower();
    public final NavbarHandler navbarHandler = new NavbarHandler();
    public TabHost tabHost;
    public OmniBar omniBar;
    public TabBar tabBar;
    public BrowserFragment browserFragment;
    public ViewGroup mainUi;
    public ViewGroup popupContainer;
    public AlertDialog exitDialog;
    public boolean uiInitialized;
    public boolean inForeground;
    public boolean recreated;
    public long createTime;

    /**
     * The settings page, opened at a setting when targetSettingTag is given.
     */
    public abstract BaseSettingsFragment createFragment(String targetSettingTag, boolean trigger);

    public abstract ImageFactory createRootOperation();

    /**
     * Startup continues once the image loader is idle (see ActivityLaunchTask): the UI is marked
     * initialized and the ready event is posted after the current frame.
     */
    public static void continueStartup(OperaMainActivity activity) {
        if (activity.isFinishing() || activity.uiInitialized) {
            return;
        }
        activity.uiInitialized = true;
        EventBus.post(new MainUiInitializedEvent(false, activity.recreated));
        MainThreadUtils.post(new MainActivityReadyRunnable(new ReadyNotifier(activity.getIntent().getExtras(), activity)));
    }

    /**
     * confirmed finishes the activity; the exit dialog, if shown, is dropped either way.
     */
    public static void confirmExit(OperaMainActivity activity, boolean confirmed) {
        activity.exitDialog = null;
        if (confirmed) {
            activity.finish();
        }
    }

    /**
     * Shows the start page in the active tab. onShown runs once the tab is on it; onCancelled runs
     * when the tab did not go there.
     */
    public static void goToStartPage(OperaMainActivity activity, BrowserGotoOperation.ReloadMode reloadMode,
            Runnable onShown, Runnable onCancelled) {
        EventBus.post(new ShowStartPageOperation(reloadMode));
        BrowserTab tab = ((BrowserTabHost) activity.tabHost).getActiveTab();
        if (tab != null && UrlUtils.isStartPageUrl(tab.getUrl())) {
            if (onShown != null) {
                onShown.run();
            }
        } else if (onCancelled != null) {
            onCancelled.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who has not finished the first-run screens goes through the launcher first; the
        // launcher hands the intent back here when they are done.
        if (!StartupActivity.hasCompletedSetup()) {
            Intent intent = new Intent(getIntent());
            intent.setClass(this, AppServices.activityConfig.getBrowserClass());
            startActivity(intent);
            finish();
            return;
        }
        createTime = SystemClock.elapsedRealtime();
        recreated = savedInstanceState != null;
        softInputModeController.window = getWindow();
        setContentView(R.layout.opera_main_activity);
        mainUi = findViewById(R.id.main_ui);
        popupContainer = findViewById(R.id.popup_container);
        dimmerTracker.mainUi = findViewById(R.id.main_frame);
        omniBar = findViewById(R.id.omni_bar);
        if (omniBar != null) {
            omniBar.callbacks = this;
        }
        tabBar = findViewById(R.id.tab_bar);
        tabHost = new BrowserTabHost();
        browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment_container);
        if (browserFragment == null) {
            browserFragment = new BrowserFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment_container, browserFragment).commitNow();
        }
        lifecycle.state = Lifecycle.State.CREATED;
        handleIntent(getIntent(), false);
        new ActivityLaunchTask(this).run();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, true);
    }

    /**
     * Runs what IntentRouter resolves for the intent, then tells that the application came to the
     * front.
     */
    public void handleIntent(Intent intent, boolean external) {
        IntentRouter.Action action = intentRouter.resolve(intent, this);
        if (action != null) {
            action.execute();
        }
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        boolean startPage = tab != null && UrlUtils.isStartPageUrl(tab.getUrl());
        EventBus.post(new ApplicationResumedEvent(intent, external, uiInitialized, System.currentTimeMillis(),
                SystemClock.elapsedRealtime() - createTime, startPage, false));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.STARTED;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.RESUMED;
        }
    }

    @Override
    public void onPause() {
        inForeground = false;
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.PAUSED;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.STOPPED;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycle.state = Lifecycle.State.DESTROYED;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public Object getSystemService(String name) {
        if (POPUP_SHOWER_SERVICE.equals(name)) {
            return popupShower;
        }
        return super.getSystemService(name);
    }

    @Override
    public void onBackPressed() {
        // A page over the browser is closed first; then the tab goes back; the last back asks to
        // exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }
        showExitDialog();
    }

    public void showExitDialog() {
        if (exitDialog != null) {
            return;
        }
        ExitDialogListener listener = new ExitDialogListener(this);
        exitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_dialog_title)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public void cancelExit() {
        exitDialog = null;
    }

    /**
     * Shows the fragment over the browser in the main fragment layer, on the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ShowFragmentOperation.containerIdFor(fragment), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void closePanel() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void updatePageActions() {
        if (omniBar != null) {
            omniBar.requestLayout();
        }
    }

    public void updateToolbar() {
        if (mainUi != null) {
            mainUi.requestLayout();
        }
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public BrowserFragment.BrowserMode getBrowserMode() {
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        return tab == null ? BrowserFragment.BrowserMode.None : BrowserFragment.BrowserMode.fromTab(tab, false);
    }

    public boolean isCompactLayout() {
        return !DeviceUtils.isTabletLayout();
    }

    /**
     * A page opened in the WebView path: a page other than the start page marks the omnibar for
     * the new page.
     */
    public void onPageOpened(String url, String lastUrl) {
        if (url != null && !url.equals(lastUrl)) {
            updatePageActions();
        }
    }

    public SoftInputModeController getSoftInputModeController() {
        return softInputModeController;
    }

    public DimmerTracker getDimmerTracker() {
        return dimmerTracker;
    }

    // OmniBar.Callbacks

    @Override
    public void onRefresh() {
        EventBus.post(new ReloadOperation());
    }

    @Override
    public void onDismiss() {
        if (omniBar != null) {
            omniBar.clearFocus();
        }
    }

    @Override
    public void onSearch(String text) {
        onLoadUrl(text, Browser.NavigationReason.Typed);
    }

    @Override
    public void onQrCodeRequested() {
        startActivity(new Intent("com.opera.android.qr.show").setPackage(getPackageName()));
    }

    @Override
    public void onTextChanged2(ObservableEditText edit, CharSequence text) {
    }

    @Override
    public void onLoadUrl(CharSequence url, Browser.NavigationReason reason) {
        String target = url.toString();
        EventBus.post(new OmnibarNavigationEvent(target, reason != Browser.NavigationReason.Typed));
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(target);
        builder.setReason(reason);
        EventBus.post(builder.build());
    }

    @Override
    public void onTextFieldSelected(ObservableEditText edit) {
        softInputModeController.applyMode(SoftInputModeController.SoftInputMode.ADJUST_NOTHING);
    }

    @Override
    public void onTextFieldFocused(ObservableEditText edit) {
        softInputModeController.applyMode(SoftInputModeController.SoftInputMode.ADJUST_NOTHING);
    }

    @Override
    public void onTextEditFinished(ObservableEditText edit) {
        softInputModeController.applyMode(SoftInputModeController.SoftInputMode.ADJUST_RESIZE);
    }

    @Override
    public void onUrlFieldTouched() {
    }

    @Override
    public boolean onDefaultReaderMode(DefaultReaderModeDialog.DefaultReaderModeListener listener, BrowserTab tab) {
        return false;
    }

    @Override
    public boolean onSwitchToReaderMode(SwitchToReaderModeDialog.SwitchToReaderModeListener listener, BrowserTab tab) {
        return false;
    }

    @Override
    public void onFocusStateChanged(ObservableEditText edit, boolean focused) {
        if (tabBar != null) {
            tabBar.setVisibility(focused ? View.GONE : View.VISIBLE);
        }
    }

    // OperaMenu.MenuActions

    @Override
    public void openSettings() {
        showFragment(createFragment(null, false));
    }

    @Override
    public void openDownloads() {
        EventBus.post(new ShowDownloadsOperation(null, ShowDownloadsOperation.Mode.NONE));
    }

    @Override
    public void openPrivateTab() {
        ((BrowserTabHost) tabHost).createTab(Browser.Mode.Private, null, false, "operaui://startpage",
                Browser.NavigationReason.Link, null);
    }

    // PageMenuController.PageHost

    @Override
    public boolean isPageSaveable() {
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        return tab != null && UrlUtils.isHttpUrl(tab.getUrl());
    }

    @Override
    public boolean canFindInPage() {
        return isPageSaveable();
    }

    @Override
    public boolean canAddToHomeScreen() {
        return isPageSaveable();
    }

    @Override
    public String getPageTitle() {
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        return tab == null ? null : tab.getTitle();
    }

    @Override
    public boolean hasSpeedDial() {
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        return tab != null && AppServices.getFavoriteManager().findByUrl(tab.getUrl()) != null;
    }

    @Override
    public void findInPage() {
        EventBus.post(new BrowserFindOperation(BrowserFindOperation.Mode.START, ""));
    }

    @Override
    public void sharePage() {
        BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
        if (tab == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        intent.putExtra(Intent.EXTRA_SUBJECT, tab.getTitle());
        startActivity(Intent.createChooser(intent, null));
    }
}
