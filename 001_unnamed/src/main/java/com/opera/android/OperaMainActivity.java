package com.opera.android;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.text.TextUtils;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.browser.Browser;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.ProtectedIntentHandler$CrashOnDemandOperation;
import com.opera.android.crashhandler.MinidumpUploadService;
import com.opera.android.ProtectedIntentHandler$PixelizeModeOperation;
import com.opera.android.ProtectedIntentHandler$SuppressEngagementPrompts;
import com.opera.android.ProtectedIntentHandler$SuppressHintsOperation;
import com.opera.android.ProtectedIntentHandler$TrimMemoryCompletelyOperation;
import com.opera.android.androidnearby.onboarding.OnboardingDialogDismissEvent;
import com.opera.android.bar.ActionBar;
import com.opera.android.bar.BarVisibilityOperation;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.android.bookmarks.SimpleBookmarkItem;
import com.opera.android.browser.BackendSwitchEvent;
import com.opera.android.browser.BlacklistedUrlEvent;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserStopLoadOperation;
import com.opera.android.browser.CertificateErrorEvent;
import com.opera.android.browser.CloseTabOperation;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.FullscreenModeChangedEvent;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.dialog.BlacklistedUrlSheet;
import com.opera.android.custom_views.ProgressBar;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabOpenUrlEvent;
import com.opera.android.browser.TabProgressChangedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabSecurityLevelChangedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.custom_views.PhotoView;
import com.opera.android.custom_views.SplashView;
import com.opera.android.defaultbrowser.ShowDefaultBrowserPopupOperation;
import com.opera.android.downloads.CloseDownloadTabOperation;
import com.opera.android.downloads.DownloadAddedEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.dragndrop.DragAreaDropButton;
import com.opera.android.dragndrop.DragAreaDropButtons;
import com.opera.android.dragndrop.DragAreaDropButtonsShowOperation;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.FavoriteContainerActivateOperation;
import com.opera.android.favorites.FavoriteFolderCloseOperation;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.favorites.FavoriteFolderOpenEvent;
import com.opera.android.favorites.SavedPageItemActivateOperation;
import com.opera.android.favorites.SyncButtonFavoritePressedEvent;
import com.opera.android.hints.Hint;
import com.opera.android.loc.Localize;
import com.opera.android.network.CloseCaptivePortalsOperation;
import com.opera.android.network.OpenCaptivePortalOperation;
import com.opera.android.news.comment.ShowAllCommentsOperation;
import com.opera.android.news.newsfeed.ShowMessageAlertSnackEvent;
import com.opera.android.news.newsfeed.SwitchLocalNewsCityOperation;
import com.opera.android.notifications.FacebookNotificationEvent;
import com.opera.android.prompt.InstallDialogEvent;
import com.opera.android.qr.QrScanView;
import com.opera.android.readermode.DefaultReaderModeDialog;
import com.opera.android.readermode.SwitchToReaderModeDialog;
import com.opera.android.search.AddSearchEngineOperation;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.search.SearchOperation;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.startpage.events.ReadyEvent;
import com.opera.android.startpage.events.ShowNewArticleToast;
import com.opera.android.startpage.events.ShowNewsOfflineSnackEvent;
import com.opera.android.startpage.layout.feed_specific.NewsPagePopupController;
import com.opera.android.startpage_common.StartPageActivateEvent;
import com.opera.android.startpage_common.StartPageDeactivateEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.android.tabui.TabGalleryContainer;
import com.opera.android.tabui.TabGalleryController;
import com.opera.android.tester.TesterModeEnabledEvent;
import com.opera.android.toasts.Toast;
import com.opera.android.toasts.Toaster;
import com.opera.android.turbo.TurboProxy;
import com.opera.android.ui.UiDialogFragment;
import com.opera.android.utilities.CameraManager;
import com.opera.android.utilities.FragmentUtils$SurfaceViewVisibilityEvent;
import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.android.view.ShowContextualMenuOperation;
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.utilities.TrackedFragmentActivity;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

import unnamed.ActivityBase;
import unnamed.ActivityLaunchTask;
import unnamed.AdsDebugPanel;
import unnamed.AppServices;
import unnamed.UpdateViewModel;
import unnamed.AppSettingsLauncher;
import unnamed.BaseFragment;
import unnamed.BaseSettingsFragment;
import unnamed.AbstractBookmarkDialog;
import unnamed.BookmarksFragment;
import unnamed.BottomSheet;
import unnamed.BrowserHost;
import unnamed.BrowserTab;
import unnamed.ConfirmDialog;
import unnamed.ContentTab;
import unnamed.NewItemFragment;
import unnamed.BrowserTabHost;
import unnamed.CitySwitchDialog;
import unnamed.CommentsFragment;
import unnamed.ContainerDialogFragment;
import unnamed.ViewRequestHolder;
import unnamed.DeviceUtils;
import unnamed.DialogAttacher;
import unnamed.DimmerTracker;
import unnamed.EventBus;
import unnamed.EventSubscriberBase;
import unnamed.ExitDialogListener;
import unnamed.FavoritesBarNotifier;
import unnamed.FileChooserRequest;
import unnamed.FolderChooserHelper;
import unnamed.PendingKeyboardRequestRunner;
import unnamed.FragmentStack;
import unnamed.ImageFactory;
import unnamed.InstallDialogFragment;
import unnamed.StartPageController;
import unnamed.OfflineNewsPopupController;
import unnamed.ReorderableLayout;
import unnamed.NavigationListener;
import unnamed.DimmerRegistry;
import unnamed.PageTracker;
import unnamed.StartPageModel;
import unnamed.DefaultFavoriteDataSource;
import unnamed.ScrollTracker;
import unnamed.DefaultClipMatcher;
import unnamed.IntentLauncher;
import unnamed.IntentRouter;
import unnamed.LeanplumManager;
import unnamed.RateUsPrompt;
import unnamed.LoadingIndicator;
import unnamed.NavbarController;
import unnamed.NavbarSettings;
import unnamed.SearchFavoritesButton;
import unnamed.MainActivityReadyRunnable;
import unnamed.MainThreadUtils;
import unnamed.MediaPlaybackManager;
import unnamed.OperationQueue;
import unnamed.OverlayBrightnessController;
import unnamed.PageMenuController;
import unnamed.DropDownPopupMenu;
import unnamed.MainBrowserController;
import unnamed.SuggestionController;
import unnamed.SuggestionPopup;
import unnamed.Subscribe;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.autocomplete.TrendingSuggestionManager;
import unnamed.PopupBase;
import unnamed.ReadingFragment;
import unnamed.SessionStore;
import unnamed.ServerPresets;
import unnamed.HousekeepingDialogs;
import unnamed.SheetFlowController;
import unnamed.SnackbarQueue;
import unnamed.SheetFragmentController;
import unnamed.UndoBar;
import unnamed.UpdateCheckManager;
import unnamed.SoftInputModeController;
import unnamed.StartPageViewHost;
import unnamed.StartupActivity;
import com.opera.android.bar.TopToolbarContainer;
import unnamed.WebviewConfig;
import unnamed.WebviewBrowserManager;
import unnamed.ObmlTabController;
import unnamed.TabHost;
import unnamed.TabManager;
import unnamed.UrlUtils;

/**
 * The browser's main activity: it builds the main UI (omnibar, tab bar, browser fragment, the
 * fragment and dimmer layers), routes each incoming intent through IntentRouter and hosts the
 * popups, menus and pages opened over the browser. A subclass supplies the settings fragment and
 * the root image factory.
 */
public abstract class OperaMainActivity extends TrackedFragmentActivity
        implements OmniBar.Callbacks, OperaMenu.MenuActions, PageMenuController.PageHost,
        unnamed.ListenerRegistry, unnamed.HintHost, TabBar.TabBarListener,
        TabGalleryContainer.TabGalleryListener {

    public static final String POPUP_SHOWER_SERVICE = "com.opera.android.ui.POPUP_SHOWER_SERVICE";
    public static final String SHEET_QUEUE_SERVICE = "com.opera.android.ui.SHEET_QUEUE_SERVICE";
    public static final String DIALOG_QUEUE_SERVICE = "com.opera.android.ui.DIALOG_QUEUE_SERVICE";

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
                // The omnibar's URL field, as a tap on it: the search field shows only in the split omnibar.
                outer.actionBar.bindSearchField(outer.omniBar.getUrlField());
            }
        }

        public void cancelSearch() {
            if (outer.omniBar != null) {
                outer.omniBar.getUrlField().clearFocus();
            }
        }
    }

    public interface PopupShower {
        void showPopup(unnamed.ViewRequest popup);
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
        public void showPopup(unnamed.ViewRequest popup) {
            // The popup container's request: a dismissed popup finishes it.
            ViewRequestHolder request = new ViewRequestHolder(popupContainer);
            request.request = popup;
            popup.show(popupContainer, request);
        }

        @Override
        public void addPopup(PopupBase popup) {
            popupContainer.addView(popup);
        }
    }

    /** Fragments that the dialog flow lets through are shown like any other page. */
    public class UiOperationCallback implements OperationQueue.Callback {
        @Override
        public void onOperation(ShowFragmentOperation operation) {
            busHandler.onShowFragment(operation);
        }

        @Override
        public void registerLifecycleCallbacks(FragmentStack.LifecycleCallbacks callbacks) {
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
        }
    }

    public class DialogShower implements DialogAttacher.FragmentShower {
        @Override
        public void showFragment(UiDialogFragment dialog, String tag) {
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    /** Sheets are fragments of the popup layer. */
    public class SheetHost implements SheetFragmentController.Host {
        @Override
        public void add(Fragment fragment, String tag) {
            getSupportFragmentManager().beginTransaction().add(R.id.popup_container, fragment, tag)
                    .commitAllowingStateLoss();
        }

        @Override
        public void remove(String tag) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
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

    /**
     * The main activity's bus handler: runs the operations that only it can (pages over the
     * browser, tabs, navigation, exit). Events whose controllers this activity does not build
     * are not acted on here.
     */
    public class BusHandler extends EventSubscriberBase {
        @Override
        public void onAddToHomeScreen(AddToHomeScreenOperation event) {
            // The shortcut opens the page again through IntentRouter; the launcher's answer comes
            // back as ShortcutManagerHelper.AddedEvent.
            String url = ((BrowserTabHost) tabHost).getActiveTab().getUrl();
            ShortcutManagerHelper.addShortcut(OperaMainActivity.this, ShortcutManagerHelper.createShortcutIntent(
                    OperaMainActivity.this, "opr_shortcut", Uri.parse(url)), url, event.title, null, R.drawable.icon, true);
        }

        @Override
        public void onAddToSpeedDial(AddToSpeedDialOperation event) {
            FavoriteManager.getInstance().createFavorite(event.title, event.url != null ? event.url : ((BrowserTabHost) tabHost).getActiveTab().getUrl(), null);
        }

        @Override
        public void onAssist(AssistOperation event) {
            // The assist gesture opens the search, as the navigation bar's search does.
            navbarHandler.showSearch();
        }

        @Override
        public void onChangeTab(ChangeTabOperation event) {
            ((BrowserTabHost) tabHost).setActiveTab(event.tab);
            ((BrowserTabHost) tabHost).scheduleSave();
        }

        @Override
        public void onRootDimmer(Dimmer.RootDimmerOperation event) {
            // The dimmer over the main frame; each callback holds one entry until it asks to be
            // removed.
            Dimmer dimmer = (Dimmer) findViewById(R.id.main_frame_dimmer);
            if (event.show) {
                dimmer.show(event.callback);
            } else {
                dimmer.remove(event.callback);
            }
        }

        @Override
        public void onExit(ExitOperation event) {
            showExitDialog();
        }

        @Override
        public void onMainActivityFullyReady(MainActivityFullyReadyEvent event) {
        }

        @Override
        public void onMainFrameStateChanged(MainFrameVisibilityRequest.StateChangedEvent event) {
        }

        @Override
        public void onNewBookmarkAdded(NewBookmarkAddedEvent event) {
        }

        @Override
        public void onOpenInNewTab(OpenInNewTabOperation event) {
            BrowserTabHost host = (BrowserTabHost) tabHost;
            host.createTab(Browser.Mode.Default, host.getActiveTab(), false, event.url, Browser.NavigationReason.Link, null);
        }

        @Override
        public void onShowNews(OperaMainActivity.ShowNewsOperation event) {
            // The start page, on the category of the news backend that the operation names.
            EventBus.post(BrowserGotoOperation.builder(unnamed.AppUtils2.buildStartpageUrl(
                    unnamed.FeedMode.fromValue(event.feedType), event.category)).build());
        }

        @Override
        public void onStartPageActivatedWithCleanUi(OperaMainActivity.StartPageActivatedWithCleanUiEvent event) {
            // Nothing in the app posts this event.
        }

        @Override
        public void onMenuHideRequest(OperaMenu.HideRequest event) {
            closePanel();
            if (operaMenu != null && operaMenu.isMenuShown()) {
                operaMenu.dismiss();
            }
        }

        @Override
        public void onOperaMenu(OperaMenuOperation event) {
            // The main menu is made on its first opening, in its layer over the main UI.
            if (operaMenu == null) {
                ViewGroup container = findViewById(R.id.opera_menu_container);
                operaMenu = (OperaMenu) getLayoutInflater().inflate(R.layout.opera_menu, container, false);
                container.addView(operaMenu);
                operaMenu.setBrowserHost(tabHost);
                operaMenu.setActionListener(OperaMainActivity.this);
                operaMenu.setMenuHandle(uiFlow);
                operaMenu.applyCompressionMode();
                // The update row and the free-music row follow their states from here.
                operaMenu.bind(new UpdateViewModel(AppServices.getMediaControls()), OperaMainActivity.this,
                        new ActivityRefHolder(OperaMainActivity.this));
            }
            if (operaMenu.isMenuShown()) {
                operaMenu.dismiss();
            } else {
                operaMenu.showAt(findViewById(R.id.opera_menu_button));
            }
        }

        @Override
        public void onCrashOnDemand(ProtectedIntentHandler$CrashOnDemandOperation event) {
            throw new RuntimeException("Crash on demand");
        }

        @Override
        public void onPixelizeMode(ProtectedIntentHandler$PixelizeModeOperation event) {
            // Nothing in the first commit reads a pixelize mode (no setting, view or renderer call).
        }

        @Override
        public void onSuppressEngagementPrompts(ProtectedIntentHandler$SuppressEngagementPrompts event) {
            // The rate prompt's own handler (RateUsPrompt.RateUsEventHandler) takes this operation.
        }

        @Override
        public void onSuppressHints(ProtectedIntentHandler$SuppressHintsOperation event) {
            // The operation stays a blocker of the hint manager, so no hint shows from now on.
            AppServices.getHintManager().setBlocker(event, true);
        }

        @Override
        public void onTrimMemoryCompletely(ProtectedIntentHandler$TrimMemoryCompletelyOperation event) {
            onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }

        @Override
        public void onShowRecentlyClosedTabs(RecentlyClosedTabs.ShowOperation event) {
            if (!RecentlyClosedTabs.hasNoTabs()) {
                new RecentlyClosedTabs.RecentlyClosedTabsDialog(OperaMainActivity.this).show();
            }
        }

        @Override
        public void onReload(ReloadOperation event) {
            BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
            if (tab != null) {
                tab.reload();
            }
        }

        @Override
        public void onResetUi(ResetUIOperation event) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        @Override
        public void onRestart(RestartOperation event) {
            // The picked language applies as at a process's start: the application's resources
            // take its locale and its pack loads (or is fetched), and once it is in the activity
            // is made anew. A pack that fails sets English again, and its locale goes back with it.
            Localize.applyCurrentLocale(getApplicationContext().getResources());
            EventBus.register(new Object() {
                @Subscribe
                public void onReady(Localize.ReadyEvent ready) {
                    EventBus.unregister(this);
                    recreate();
                }

                @Subscribe
                public void onFailed(Localize.FailedEvent failed) {
                    EventBus.unregister(this);
                    Localize.applyCurrentLocale(getApplicationContext().getResources());
                }
            });
            Localize.init(getApplicationContext());
        }

        @Override
        public void onSaveForOffline(SaveForOfflineOperation event) {
            BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
            tab.getSession().savePage(event.title, tab.getUrl());
        }

        @Override
        public void onSearchEngineMenu(SearchEngineMenuOperation event) {
            // The omnibar's search-engine button opens the engines to pick from over the page; a
            // second press, a pick or back closes them.
            ViewGroup container = findViewById(R.id.main_frame);
            View menu = container.findViewById(R.id.search_engine_menu);
            if (menu != null) {
                container.removeView(menu);
            } else if (event.action == SearchEngineMenuOperation.Action.TOGGLE) {
                getLayoutInflater().inflate(R.layout.search_engine_menu, container);
            }
        }

        @Override
        public void onShow(Show event) {
            switch (event.code) {
                case 3:
                    EventBus.post(new ShowStartPageOperation(event.gotoMode));
                    return;
                case 4:
                    ShowFragmentOperation.Builder bookmarks = ShowFragmentOperation.builderFor(new BookmarksFragment());
                    // The entry's name, which the sync pages opened from the bookmarks pop back down to.
                    bookmarks.operationName = "bm";
                    onShowFragment(bookmarks.build());
                    return;
                case 7:
                    AppServices.getFileSharingManager().showForActivity(OperaMainActivity.this);
                    return;
                case 8:
                    showFragment(ReadingFragment.newInstance(ReadingFragment.ReadingTab.SAVED_PAGES));
                    return;
                case 21:
                    showFragment(ReadingFragment.newInstance(ReadingFragment.ReadingTab.OFFLINE_NEWS));
                    return;
                case 9:
                    openSettings();
                    return;
                case 12:
                    navbarHandler.showSearch();
                    return;
                case 13:
                    openPrivateTab();
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onShowDownloads(ShowDownloadsOperation event) {
            // The page opens on the download it was asked for, with the storage sheet open or in
            // delete mode when the operation says so.
            DownloadsFragment fragment = new DownloadsFragment();
            DownloadsFragment.putArguments(fragment,
                    AppServices.getDownloadManager().getDownloads().indexOf(event.downloads),
                    event.mode == ShowDownloadsOperation.Mode.EXPAND_STORAGE_WARNING,
                    event.mode == ShowDownloadsOperation.Mode.SHOW_DELETE_MODE);
            showFragment(fragment);
        }

        @Override
        public void onShowFragment(ShowFragmentOperation event) {
            // Operations from the bus wait in the sheet flow's queue, which hands each back here
            // once it dispatches it.
            if (!uiFlow.fragmentOperator.activeFragments.contains(event.fragment)) {
                uiFlow.fragmentOperator.pendingOperations.add(event);
                uiFlow.fragmentOperator.scheduleFlush();
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (event.clearBackStack) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            int count = fragmentManager.getBackStackEntryCount();
            // singleTop: the page on top of the stack is not opened again.
            if (event.singleTop && count > 0
                    && TextUtils.equals(fragmentManager.getBackStackEntryAt(count - 1).getName(), event.operationName)) {
                return;
            }
            // Only a replacing page takes the top entry's place; a dialog added over a page leaves
            // the page.
            if (event.replaceTop && event.transition == ShowFragmentOperation.Transition.Replace && count > 0) {
                fragmentManager.popBackStackImmediate();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (event.enterAnim != 0 || event.exitAnim != 0) {
                transaction.setCustomAnimations(event.enterAnim, event.exitAnim, event.enterAnim, event.exitAnim);
            }
            if (event.transition == ShowFragmentOperation.Transition.Add) {
                transaction.add(event.containerId, event.fragment, event.tag);
            } else {
                transaction.replace(event.containerId, event.fragment, event.tag);
            }
            if (event.addToBackStack) {
                transaction.addToBackStack(event.operationName);
            }
            transaction.commit();
        }

        @Override
        public void onShowStartPage(ShowStartPageOperation event) {
            EventBus.post(BrowserGotoOperation.builder("operaui://startpage").build());
        }

        @Override
        public void onStartActivityIntent(StartActivityIntentOperation event) {
            try {
                startActivity(event.intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        @Override
        public void onTabOpenedInBackground(TabOpenedInBackgroundEvent event) {
            // The poster shows its own toast and the tab count follows the tab host.
        }

        @Override
        public void onTabsMenu(TabsMenuOperation event) {
            tabGallery.galleryContainer.show(((BrowserTabHost) tabHost).tabEventForwarder);
        }

        @Override
        public void onOnboardingDialogDismiss(OnboardingDialogDismissEvent event) {
        }

        @Override
        public void onPlusButtonClicked(ActionBar.PlusButtonClickedEvent event) {
            DropDownPopupMenu menu = new DropDownPopupMenu(OperaMainActivity.this,
                    new PageMenuController(OperaMainActivity.this, OperaMainActivity.this), event.view);
            menu.addItem(R.string.plus_menu_add_to_bookmarks);
            menu.addItem(R.string.plus_menu_add_to_speeddial);
            menu.addItem(R.string.bookmarks_add_to_saved_pages);
            menu.addItem(R.string.plus_menu_add_to_homescreen);
            menu.addItem(R.string.tooltip_find_in_page);
            menu.addItem(R.string.tooltip_share);
            menu.show();
        }

        @Override
        public void onBarVisibility(BarVisibilityOperation event) {
            findViewById(R.id.top_toolbar_placeholder).setVisibility(event.visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onNavbarAction(NavbarActionEvent event) {
            // The bar's buttons post their own operations; this event is for the usage statistics.
        }

        @Override
        public void onShowAddToBookmarksFragment(ShowAddToBookmarksFragmentOperation event) {
            BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
            AbstractBookmarkDialog dialog = AbstractBookmarkDialog.withArguments(SimpleBookmarkItem.createNew(event.title, tab.getUrl()), event.folder, new NewItemFragment());
            ShowFragmentOperation.Builder operation = ShowFragmentOperation.builderFor(dialog);
            operation.transition = ShowFragmentOperation.Transition.Add;
            // The dialog's close pops the back stack, which leaves the page.
            operation.addToBackStack = true;
            EventBus.post(operation.build());
        }

        @Override
        public void onBackendSwitch(BackendSwitchEvent event) {
            // Nothing here while no loading screen is shown: LoadingViewController, which it hides, is out of the build.
        }

        @Override
        public void onBlacklistedUrl(BlacklistedUrlEvent event) {
            // Opening anyway lets the url past the list for the rest of the session.
            uiFlow.showSheet(BlacklistedUrlSheet.create(event.url, () -> {
                ProtocolsHandler.allowedUrls.add(event.url);
                if (event.tab != null) {
                    event.tab.load(event.url, event.referrer, Browser.NavigationReason.Link, null);
                }
            }, R.string.blacklisted_url_message_text));
        }

        @Override
        public void onBrowserFind(BrowserFindOperation event) {
            // The find bar takes the action bar's place from START until CANCEL.
            if (event.mode == BrowserFindOperation.Mode.START) {
                actionBar.setMode(ActionBar.BarMode.FindInPage);
            } else if (event.mode == BrowserFindOperation.Mode.CANCEL) {
                actionBar.setMode(ActionBar.BarMode.Go);
            }
        }

        // Gotos and history steps are loaded by the browser fragment's handler (onGotoOperation,
        // onNavigationOperation), once each.
        @Override
        public void onBrowserGoto(BrowserGotoOperation event) {
        }

        @Override
        public void onBrowserNavigation(BrowserNavigationOperation event) {
        }

        @Override
        public void onBrowserStopLoad(BrowserStopLoadOperation event) {
            BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
            if (tab != null) {
                tab.stop();
            }
        }

        @Override
        public void onCertificateError(CertificateErrorEvent event) {
            // Nothing here: the page's view shows the security warning sheet itself and the stats count the event.
        }

        @Override
        public void onCloseTab(CloseTabOperation event) {
            ((BrowserTabHost) tabHost).closeTab(event.tab, false);
        }

        @Override
        public void onFailedPageLoad(FailedPageLoadEvent event) {
            if (event.tab != null && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                browserFragment.showErrorPage();
            }
        }

        @Override
        public void onFullscreenModeChanged(FullscreenModeChangedEvent event) {
            // In fullscreen the page takes the whole window: the toolbar and the tab bar go.
            int visibility = event.fullscreen ? View.GONE : View.VISIBLE;
            findViewById(R.id.top_toolbar_placeholder).setVisibility(visibility);
            if (tabBar != null) {
                tabBar.setVisibility(visibility);
            }
            if (event.fullscreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onShowNegativeFeedbackPopup(ProtocolsHandler.ShowNegativeFeedbackPopupOperation event) {
            uiFlow.showSheet(event.popup);
        }

        @Override
        public void onTabActivated(TabActivatedEvent event) {
            // The URL field follows the tab switched to, and the omnibar its loading state.
            if (omniBar != null) {
                omniBar.setTextInternal(event.tab.getUrl(), true, UrlUtils.isOperauiUrl(event.tab.getUrl()), null, false);
                loadingIndicator().setLoading(event.tab.isLoading());
            }
            updateToolbar();
            updatePageActions();
        }

        @Override
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            // A new load of the active tab takes the page's place of an earlier error page.
            if (event.loading && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                browserFragment.hideErrorPage();
            }
            // The omnibar's stop button, spinner and progress bar follow the active tab's load.
            if (omniBar != null && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                loadingIndicator().setLoading(event.loading);
            }
            ((BrowserTabHost) tabHost).scheduleSave();
        }

        @Override
        public void onTabNavigated(TabNavigatedEvent event) {
            updatePageActions();
        }

        @Override
        public void onTabOpenUrl(TabOpenUrlEvent event) {
        }

        @Override
        public void onTabProgressChanged(TabProgressChangedEvent event) {
            if (omniBar != null && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                loadingIndicator().progressBar.setProgressAnimated(event.progress / (float) event.total, true);
            }
        }

        /** The first commit's indicator of the page load in the omnibar and the bar under it. */
        public LoadingIndicator loadingIndicator;

        public final LoadingIndicator loadingIndicator() {
            if (loadingIndicator == null) {
                loadingIndicator = new LoadingIndicator(omniBar, (ProgressBar) findViewById(R.id.progress_bar));
            }
            return loadingIndicator;
        }

        @Override
        public void onTabRemoved(TabRemovedEvent event) {
            ((BrowserTabHost) tabHost).scheduleSave();
        }

        @Override
        public void onTabSecurityLevelChanged(TabSecurityLevelChangedEvent event) {
            // The omnibar shows the padlock of the active tab's page.
            if (omniBar != null && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                omniBar.setSecurityLevel(event.securityLevel);
            }
        }

        @Override
        public void onTabVisibleUrlChanged(TabVisibleUrlChanged event) {
            if (omniBar != null && event.tab == ((BrowserTabHost) tabHost).getActiveTab()) {
                // The third argument says no page URL is shown: the start page's.
                omniBar.setTextInternal(event.visibleUrl, true, UrlUtils.isOperauiUrl(event.visibleUrl), null, false);
            }
        }

        @Override
        public void onPhotoShow(PhotoView.ShowEvent event) {
            PhotoView view = (PhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
            view.setCameraListener(event.listener);
            view.attach(getWindowManager());
        }

        @Override
        public void onSplashViewDrawn(SplashView.SplashViewDrawnEvent event) {
        }

        @Override
        public void onShowDefaultBrowserPopup(ShowDefaultBrowserPopupOperation event) {
            switch (event.dialogType) {
                case AutomaticSetDefault:
                    uiFlow.showSheet(com.opera.android.defaultbrowser.DefaultBrowserPopup.buildSpec());
                    return;
                case SettingsSetDefault:
                    uiFlow.showSheet(com.opera.android.defaultbrowser.DefaultBrowserSetAlwaysPopup.buildSpec());
                    return;
                default:
                    uiFlow.showSheet(com.opera.android.defaultbrowser.ClearDefaultBrowserPopup.buildSpec());
            }
        }

        @Override
        public void onCloseDownloadTab(CloseDownloadTabOperation event) {
            BrowserTabHost tabs = AppServices.getSortingProvider();
            if (tabs.tabs.contains(event.tab)) {
                tabs.closeTab(event.tab, false);
            }
        }

        /** A download from a page that waits for its confirmation asks in the confirmation sheet. */
        @Override
        public void onDownloadAdded(DownloadAddedEvent event) {
            if (!event.visible) {
                return;
            }
            BrowserTab tab = null;
            for (BrowserTab t : AppServices.getSortingProvider().tabs) {
                if (t.getSession() == event.download2) {
                    tab = t;
                }
            }
            com.opera.android.downloads.DownloadConfirmationSheet sheet =
                    (com.opera.android.downloads.DownloadConfirmationSheet) getLayoutInflater().inflate(
                            R.layout.download_confirmation_sheet, popupContainer, false);
            popupContainer.addView(sheet);
            sheet.initialize(null, softInputModeController, event.download, tab);
            sheet.show(null);
        }

        /** A confirmed download goes to the queue, which starts it when the network allows. */
        @Override
        public void onDownloadConfirmed(DownloadConfirmedEvent event) {
            if (!event.download.isCompleted()) {
                AppServices.getDownloadManager().storage.canStart(event.download);
            }
        }

        @Override
        public void onDownloadStatus(DownloadStatusEvent event) {
            // The download manager, the downloads page and the page-load timer follow the status themselves.
        }

        @Override
        public void onDragAreaDropButtonsShow(DragAreaDropButtonsShowOperation event) {
            // The buttons sit at the top of the drag area, the layer a dragged item moves in, and
            // take its drops.
            ReorderableLayout dragArea = (ReorderableLayout) findViewById(R.id.drag_area);
            DragAreaDropButtons buttons = (DragAreaDropButtons) dragArea.findViewById(R.id.drag_area_drop_buttons);
            if (buttons == null) {
                buttons = (DragAreaDropButtons) getLayoutInflater().inflate(R.layout.drag_area_drop_buttons, dragArea, false);
                dragArea.addView(buttons);
                buttons.setDropListener(dragArea);
            }
            buttons.setButtonsState(event.showing ? DragAreaDropButton.Visibility.SHOWN
                    : DragAreaDropButton.Visibility.HIDDEN, event.buttonSet);
        }

        @Override
        public void onFavoriteActivate(FavoriteActivateOperation event) {
            // A dial opened from a folder closes the folder (at once, as its page replaces the start page).
            EventBus.post(new FavoriteFolderCloseOperation(false));
            BrowserGotoOperation.builder(event.favorite.getSearchText()).setReason(Browser.NavigationReason.Favorite).go();
        }

        @Override
        public void onFavoriteContainerActivate(FavoriteContainerActivateOperation event) {
            unnamed.FavoriteFolderFragment fragment = new unnamed.FavoriteFolderFragment();
            Bundle args = new Bundle();
            args.putLong("entry_id", event.container.getId());
            fragment.setArguments(args);
            showFragment(fragment);
        }

        @Override
        public void onFavoriteFolderOpen(FavoriteFolderOpenEvent event) {
            // The start page's DimmerHandler dims the page behind an open folder.
        }

        @Override
        public void onSavedPageItemActivate(SavedPageItemActivateOperation event) {
            EventBus.post(BrowserGotoOperation.builder(event.item.getFileUrl()).setReason(Browser.NavigationReason.SavedPage).build());
        }

        @Override
        public void onSyncButtonFavoritePressed(SyncButtonFavoritePressedEvent event) {
            unnamed.SyncedSpeedDialsFragment.showSyncedDials();
        }

        @Override
        public void onHintAttached(Hint.HintAttachedEvent event) {
        }

        @Override
        public void onHintDetached(Hint.HintDetachedEvent event) {
        }

        @Override
        public void onCloseCaptivePortals(CloseCaptivePortalsOperation event) {
            // The network is through: the tabs opened for a captive portal's login are closed.
            BrowserTabHost host = (BrowserTabHost) tabHost;
            for (BrowserTab tab : new java.util.ArrayList<>(host.getTabs())) {
                if (tab instanceof ContentTab && ((ContentTab) tab).openReason == Browser.NavigationReason.CaptivePortal) {
                    host.closeTab(tab, false);
                }
            }
        }

        @Override
        public void onOpenCaptivePortal(OpenCaptivePortalOperation event) {
            BrowserTabHost host = (BrowserTabHost) tabHost;
            for (BrowserTab tab : host.getTabs()) {
                if (event.callback.open(tab, event.url)) {
                    host.setActiveTab(tab);
                    return;
                }
            }
            host.createTab(Browser.Mode.Default, host.getActiveTab(), true, event.url, Browser.NavigationReason.CaptivePortal, null);
        }

        @Override
        public void onShowAllComments(ShowAllCommentsOperation event) {
            ContainerDialogFragment.showFragment(new CommentsFragment(event.source));
        }

        @Override
        public void onShowMessageAlertSnack(ShowMessageAlertSnackEvent event) {
            snackbarQueue.show(getResources().getQuantityString(R.plurals.news_message_alert_snack, event.count, event.count),
                    0, 5000, true, SnackbarQueue.SnackbarTheme.Dark, 0, null);
        }

        @Override
        public void onSwitchLocalNewsCity(SwitchLocalNewsCityOperation event) {
            // The city the location names is offered in the dialog queue, to switch the local news to.
            CitySwitchDialog.newInstance(event.cityId, event.cityName, null).joinQueue(OperaMainActivity.this);
        }

        @Override
        public void onFacebookNotification(FacebookNotificationEvent event) {
            // Nothing for the main activity: the notification settings page refreshes its own rows.
        }

        @Override
        public void onInstallDialog(InstallDialogEvent event) {
            InstallDialogFragment dialog = new InstallDialogFragment();
            dialog.event = event;
            dialog.joinQueue(OperaMainActivity.this);
        }

        @Override
        public void onQrScanShow(QrScanView.ShowEvent event) {
            ((QrScanView) getLayoutInflater().inflate(R.layout.qr_scan_view, null)).attach(getWindowManager());
        }

        @Override
        public void onAddSearchEngine(AddSearchEngineOperation event) {
            // Nothing in the app posts this operation.
        }

        @Override
        public void onActiveSearchEngineChanged(SearchEngineManager.ActiveSearchEngineChangedEvent event) {
            // The omnibar's search-engine button follows the engine through the manager's change listeners.
        }

        @Override
        public void onSearch(SearchOperation event) {
            BrowserTab tab = ((BrowserTabHost) tabHost).getActiveTab();
            boolean privateMode = tab != null && tab.getMode() == Browser.Mode.Private;
            SearchEngineManager.ManagedEngine engine = (SearchEngineManager.ManagedEngine) SearchEngineManager.instance.activeEngine;
            BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(
                    engine.buildSearchUrl(engine.getKeyword(), event.query, !privateMode));
            builder.setReason(Browser.NavigationReason.SearchQuery);
            EventBus.post(builder.build());
        }

        /** Dims the screen while night mode is on. */
        public final OverlayBrightnessController nightModeOverlay = new OverlayBrightnessController();

        @Override
        public void onSettingChanged(SettingChangedEvent event) {
            if ("app_theme".equals(event.key)) {
                // A theme picked in settings shows at once.
                OperaThemeManager.applyTheme(OperaMainActivity.this);
            } else if ("night_mode".equals(event.key) || "night_mode_brightness".equals(event.key)) {
                SettingsManager settings = LeanplumManager.getSettingsManager();
                OverlayBrightnessController overlay = nightModeOverlay;
                overlay.brightness = settings.getNightModeBrightness();
                if (settings.isNightMode() && !overlay.isShowing()) {
                    overlay.windowManager = getWindowManager();
                    overlay.overlayView = overlay.new OverlayView(OperaMainActivity.this);
                    overlay.windowManager.addView(overlay.overlayView, overlay.createLayoutParams());
                } else if (settings.isNightMode()) {
                    overlay.updateLayout();
                } else if (overlay.isShowing()) {
                    overlay.windowManager.removeView(overlay.overlayView);
                    overlay.overlayView = null;
                }
            }
        }

        @Override
        public void onNewsSourceChanged(com.opera.android.startpage.events.NewsSourceChangedEvent event) {
            // The start page, the menu and the news polls follow the news source themselves.
        }

        @Override
        public void onReady(ReadyEvent event) {
        }

        @Override
        public void onShowNewArticleToast(ShowNewArticleToast event) {
            // Nothing in the app posts this event (the new-articles prompt is the Discover feed's own).
        }

        @Override
        public void onShowNewsOfflineSnack(ShowNewsOfflineSnackEvent event) {
            snackbarQueue.show(getString(R.string.offline_news_no_connection), R.string.ok_button, 5000, true,
                    SnackbarQueue.SnackbarTheme.Dark, 0, new SnackbarQueue.SnackbarCallback() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismissed(SnackbarQueue.SnackbarDismissReason reason) {
                        }

                        @Override
                        public void onAction() {
                            event.action.run();
                        }
                    });
        }

        @Override
        public void onLocationSharingDialog(NewsPagePopupController.LocationSharingDialogEvent event) {
            uiFlow.showSheet(event.item);
        }

        @Override
        public void onStartPageActivate(StartPageActivateEvent event) {
            // The image loader and the usage statistics follow the start page; the main UI does not change.
        }

        @Override
        public void onStartPageDeactivate(StartPageDeactivateEvent event) {
            // As for onStartPageActivate.
        }

        @Override
        public void onSyncStatus(SyncStatusEvent event) {
            // The menu, tab bar, action bar and settings show the sync state and follow it themselves.
        }

        @Override
        public void onGluiVisibilityChange(GLUIVisibilityChangeEvent event) {
            // The tab gallery's own bottom toolbar takes the place of the bar below the page while it shows.
            findViewById(R.id.bottom_toolbar_container).setVisibility(event.visible ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onTesterModeEnabled(TesterModeEnabledEvent event) {
            // The testers' server presets apply, and the ads debug page opens at operaui://ads-debug.
            ServerPresets.isEnabled = true;
            browserFragment.putProvider("ads-debug", new AdsDebugPanel(OperaMainActivity.this));
        }

        @Override
        public void onToastHide(Toast.HideOperation event) {
            if (toaster.isShowing(event.toast)) {
                toaster.hideCurrent();
            } else {
                toaster.queue.remove(event.toast);
            }
        }

        @Override
        public void onToastProlongShow(Toast.ProlongShowOperation event) {
            // The toast on screen stays its whole duration again, counted from now.
            if (toaster.isShowing(event.toast)) {
                toaster.undoBar.handler.removeCallbacks(toaster.undoBar.hideRunnable);
                toaster.undoBar.handler.postDelayed(toaster.undoBar.hideRunnable, toaster.undoBar.hideDelay);
            }
        }

        @Override
        public void onToastShow(Toast.ShowToastOperation event) {
            toaster.enqueue(event.toast, event.urgent);
        }

        @Override
        public void onToastUpdate(Toast.UpdateOperation event) {
            if (toaster.isShowing(event.toast)) {
                toaster.updateUndoBar(event.toast);
            }
        }

        @Override
        public void onToasterEnabler(Toaster.Enabler event) {
            toaster.enabled = event.enabled;
            // Toasts held while disabled are shown once showing is enabled again.
            if (toaster.undoBar != null && toaster.currentToast == null && toaster.hasQueued()) {
                toaster.showNext();
            }
        }

        @Override
        public void onTurboBypass(TurboProxy.BypassEvent event) {
            // The Turbo proxy leaves the page to be loaded directly: it opens again without it, in
            // a new tab when the proxy asks for one.
            browserFragment.cacheModeForUrl(event.url, Browser.ViewType.WebviewDirect);
            BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(event.url);
            builder.setReason(Browser.NavigationReason.Link);
            builder.referrer = event.referrer;
            builder.setReloadMode(event.newTab);
            builder.go();
        }

        @Override
        public void onUiDialogQueue(UiDialogFragment.QueueEvent event) {
            event.dialog.joinQueue(OperaMainActivity.this);
        }

        @Override
        public void onCameraFailedToObtain(CameraManager.FailedToObtainEvent event) {
            new AlertDialog.Builder(OperaMainActivity.this).setTitle(R.string.camera_obtain_failure_title)
                    .setMessage(R.string.camera_obtain_failure).setPositiveButton(android.R.string.ok, null).show();
        }

        @Override
        public void onSurfaceViewVisibility(FragmentUtils$SurfaceViewVisibilityEvent event) {
            // A page over the browser hides the engines' GL surface under it; when the page goes,
            // the surface comes back if the tab's engine draws on it.
            if (!event.visible) {
                browserFragment.getPushTrackerView().hide(true);
            } else if (getBrowserMode().usesOwnSurface()) {
                browserFragment.getPushTrackerView().show();
            }
        }

        @Override
        public void onShortcutAdded(ShortcutManagerHelper.AddedEvent event) {
            Toast.make(OperaMainActivity.this, getString(R.string.toast_added_to_homescreen, event.title)).show(false);
        }

        @Override
        public void onShowContextualMenu(ShowContextualMenuOperation event) {
            // A menu dismissed before it got here is not started.
            if (!event.finished) {
                event.actionMode = startActionMode(event.callback);
            }
        }
    }

    public final Lifecycle lifecycle = new Lifecycle();
    public final IntentRouter intentRouter = new IntentRouter();
    public final SoftInputModeController softInputModeController = new SoftInputModeController();
    public final DimmerTracker dimmerTracker = new DimmerTracker();
    public final MainPopupShower popupShower = new MainPopupShower();
    public final NavbarHandler navbarHandler = new NavbarHandler();
    public final BusHandler busHandler = new BusHandler();
    public final Toaster toaster = new Toaster(this);
    public final SnackbarQueue snackbarQueue = new SnackbarQueue();
    public TabHost tabHost;
    public OmniBar omniBar;
    public TabBar tabBar;
    public TabGalleryController tabGallery;
    public ActionBar actionBar;
    public OperaMenu operaMenu;
    public SuggestionPopup suggestionPopup;
    public BrowserFragment browserFragment;
    public com.opera.android.amazon.AmazonAssistantIntegration amazonAssistant;
    public StartPageViewHost startPageHost;
    public ViewGroup mainUi;
    public ViewGroup popupContainer;
    /** Shows the queued dialogs and sheets, one at a time, while the activity is resumed. */
    public SheetFlowController uiFlow;
    public final ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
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
        // Offline news count the app's launches (their reminders are timed from the first); an
        // activity made anew (a configuration change, a language restart) is not a launch.
        if (!activity.recreated) {
            AppServices.getOfflineReadingQueue().onAppLaunch();
        }
        MainThreadUtils.post(new MainActivityReadyRunnable(new ReadyNotifier(activity.getIntent().getExtras(), activity)));
        // The self-update: checked now and then periodically; its prompt shows when one is due.
        UpdateCheckManager updateCheck = new UpdateCheckManager(activity);
        updateCheck.setPeriodicEnabled(true);
        updateCheck.scheduleChecks();
        // The speed dials' bar in the notification shade, once the speed dials are loaded.
        FavoritesBarNotifier.getInstance();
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

    public StartPageViewHost getStartPageHost() {
        return startPageHost;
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

    /**
     * Starts a page's file chooser intent; the picked file's URI goes to the waiting request.
     */
    public FileChooserRequest fileChooserRequest;
    public final IntentLauncher intentLauncher = (intent, request, requestCode) -> {
        try {
            startActivityForResult(intent, requestCode & 0xffff);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        fileChooserRequest = request;
        return true;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileChooserRequest request = fileChooserRequest;
        if (request != null && requestCode == 0xfffe) {
            fileChooserRequest = null;
            Uri uri = data != null && data.getData() != null ? data.getData() : request.captureUri;
            request.deliver(resultCode == RESULT_OK && uri != null ? uri.toString() : null);
        }
        FolderChooserHelper chooser = FolderChooserHelper.pending;
        if (chooser != null && chooser.onActivityResult(requestCode, resultCode, data)) {
            FolderChooserHelper.pending = null;
        }
    }

    /** The system's answer to a request that PermissionChecker.ask made through this activity. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            AppServices.getPermissionChecker().onPermissionResult(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Links to other apps go out through this host: ExternalIntentLauncher hands it the intent,
     * and a launch the tab defers waits for the user's confirmation.
     */
    public final BrowserHost urlHandlers = new BrowserHost() {
        @Override
        public boolean handleIntent(Intent intent, boolean trustedSource) {
            try {
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleMedia(Uri uri, String type) {
            return false;
        }

        @Override
        public String getPackageName() {
            return OperaMainActivity.this.getPackageName();
        }

        @Override
        public void deferIntent(String url, String navigationSource, BrowserTab tab, Runnable dispatchAction) {
            ((ContentTab) tab).showDialog(new ConfirmDialog(R.string.external_app_dialog_title,
                    R.string.external_app_dialog_message, R.string.continue_button,
                    R.string.general_button_cancel, choice -> {
                        if (choice == ConfirmDialog.Result.POSITIVE) {
                            dispatchAction.run();
                        }
                    }));
        }

        @Override
        public androidx.lifecycle.Lifecycle getLifecycle() {
            return OperaMainActivity.this.getLifecycle();
        }
    };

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
        ImageFactory.instance = createRootOperation();
        softInputModeController.window = getWindow();
        OperaThemeManager.applyThemeToActivity(this);
        setContentView(R.layout.opera_main_activity);
        ProtocolsHandler.urlHandlers = urlHandlers;
        mainUi = findViewById(R.id.main_ui);
        popupContainer = findViewById(R.id.popup_container);
        toaster.undoBar = new UndoBar(this);
        AppServices.getHintManager().activity = this;
        AppServices.getPermissionManager().setCallback(new AppSettingsLauncher(this));
        MediaPlaybackManager.getInstance().activity = this;
        dimmerTracker.mainUi = findViewById(R.id.main_frame);
        omniBar = findViewById(R.id.omni_bar);
        tabBar = findViewById(R.id.tab_bar);
        // The process's one tab host, which the browser fragment fills.
        tabHost = AppServices.getSortingProvider();
        actionBar = findViewById(R.id.action_bar);
        actionBar.attachTabs(tabHost);
        actionBar.setMode(ActionBar.BarMode.Go);
        ((FindInPage) findViewById(R.id.find_in_page)).setActionBar(actionBar);
        if (omniBar != null) {
            omniBar.attach(this, findViewById(R.id.badge_bar), tabHost);
        }
        if (tabBar != null) {
            tabBar.setListener(this);
            tabBar.setTabs(tabHost);
        }
        browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment_container);
        if (browserFragment == null) {
            browserFragment = new BrowserFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment_container, browserFragment).commitNow();
        }
        // A new process reads back the session that the last one stored; from then on the browser
        // fragment marks the run and stores the session when it stops.
        BrowserTabHost sessionHost = (BrowserTabHost) tabHost;
        if (!sessionHost.needsSave) {
            SessionStore store = sessionHost.stateSaver;
            store.prefs = getSharedPreferences("session_restore", MODE_PRIVATE);
            store.startPhase = store.readPhase("phase");
            // No last known URL is kept (currentUrl has no writer), so a run that did not stop
            // cleanly is restored as it was stored, without ensureCurrentTab.
            store.restorePhase = SessionStore.Phase.NOT_RUNNING;
            // Sync holds the restored tabs as one session restore, finished once the main
            // activity is fully ready (MainActivityFullyReadyEvent).
            AppServices.getPushStore().pendingUpdate.sessionRestorePending = true;
            AppServices.getPushStore().pendingUpdate.schedule();
            store.loadState(true, false);
            sessionHost.needsSave = true;
        }
        snackbarQueue.layout = findViewById(R.id.snackbar);
        browserFragment.setSnackbarHolder(snackbarQueue);
        browserFragment.setPullSpinner((PullSpinner) findViewById(R.id.pull_spinner));
        browserFragment.setIntentLauncher(intentLauncher);
        // Made once the browser fragment is attached, so that the fragment does not hold back the
        // sheets and dialogs.
        uiFlow = new SheetFlowController(this, new UiOperationCallback(), new DialogShower(),
                new SheetHost(), popupContainer);
        // The browser's dialogs wait for their tab to be the active one.
        browserFragment.tabCoordinator = uiFlow.sheetQueue;
        if (omniBar != null) {
            omniBar.setSheetFlow(uiFlow);
        }
        // The shopping assistant offers itself over the pages browsed, through the sheets' flow.
        amazonAssistant = new com.opera.android.amazon.AmazonAssistantIntegration(this, tabHost);
        lifecycle.state = Lifecycle.State.CREATED;
        EventBus.register(busHandler);
        // The rate prompt counts the page loads from here on and opens its dialogs over this activity.
        RateUsPrompt.appContext = this;
        RateUsPrompt.init();
        // A crash dump that the last run left is found and sent to the crash server.
        MinidumpUploadService.handleAction(MinidumpUploadService.UploadAction.FindAndUploadLast);
        // Night mode already on dims the screen from the start, as a change of it does.
        busHandler.onSettingChanged(new SettingChangedEvent("night_mode", null));
        // The ads config and ad caches load and refresh with this activity.
        AppServices.getNavigationStore().attachCache(getLifecycle());
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * The browser fragment's view exists only once the activity has started, so the page engines
     * that draw into it are added here, and then the intent and the first tab are handled.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (browserFragment == null) {
            return;
        }
        TopToolbarContainer topToolbar = (TopToolbarContainer) findViewById(R.id.top_toolbar_placeholder);
        // The container keeps the toolbar's space with this view: invisible while the bar shows,
        // gone while it is hidden.
        topToolbar.setToolbarView(findViewById(R.id.top_toolbar_space));
        browserFragment.setTopToolbar(topToolbar);
        // The two page engines: OBML on the fragment's GL view, and WebView.
        browserFragment.addModule(new ObmlTabController(browserFragment.getPushTrackerView(), browserFragment, this));
        browserFragment.addModule(new WebviewBrowserManager(browserFragment.problemsManager, this, new WebviewConfig()));
        // The start page: its controller makes the operaui://startpage pages of the tabs.
        startPageHost = new StartPageController(this, (ReorderableLayout) findViewById(R.id.drag_area),
                new NavigationListener() { }, actionBar.getNewsToolbarController(), new DimmerRegistry(),
                new PageTracker(), new StartPageModel(), new DefaultFavoriteDataSource(), new ScrollTracker(),
                uiFlow, new DefaultClipMatcher());
        browserFragment.putProvider("startpage", startPageHost);
        // A start page shown offers offline news (or the free music prompt): no file tells what
        // the prompt's accept opens.
        ((StartPageController) startPageHost).listeners.add(new OfflineNewsPopupController(this, () -> { },
                AppServices.getMusicManager(), AppServices.getBrowserSession(), AppServices.getOfflineReadingQueue()));
        tabGallery = new TabGalleryController(new TabManager(tabBar), topToolbar, uiFlow);
        tabGallery.init(this, browserFragment.getPushTrackerView(),
                (TabGalleryContainer) findViewById(R.id.tab_gallery_container));
        // The classic layout has its menu, tab-count and back/forward buttons in a bar below the page.
        if (LeanplumManager.getSettingsManager().isClassicLayout()) {
            SearchFavoritesButton navbar = new SearchFavoritesButton(this, null, 0);
            ((ViewGroup) findViewById(R.id.bottom_toolbar_container)).addView(navbar);
            navbar.presenter = new NavbarController(navbar, tabHost, this, new NavbarSettings(), null, null);
        }
        Intent intent = getIntent();
        handleIntent(intent, intent.getAction() != null && !Intent.ACTION_MAIN.equals(intent.getAction()));
        // With no tab left in the process or opened by the intent, the start page opens in a new tab.
        BrowserTabHost host = (BrowserTabHost) tabHost;
        if (!browserFragment.restoreTabs()) {
            host.createTab(Browser.Mode.Default, null, false, "operaui://startpage", Browser.NavigationReason.UiLink, null);
            EventBus.post(new AutoOpenedStartPageTabEvent());
        } else if (host.getActiveTab() == null && host.restoredActiveTab != null) {
            // Tabs read back from the stored session, or that outlived an earlier activity of this
            // process: the tab that was active is shown again.
            host.setActiveTab(host.restoredActiveTab);
        } else {
            browserFragment.activateTab(host.getActiveTab());
        }
        new ActivityLaunchTask(this).run();
        // Once the old client's data is moved here, its removal is offered.
        HousekeepingDialogs.showRemoveOldClientDialog(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A keyboard request made while the window had no focus (AppViewUtils) runs once it has.
        if (hasFocus) {
            new PendingKeyboardRequestRunner().run();
        }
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
            AppServices.getNavigationStore().onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        TrendingSuggestionManager.getInstance().onResume();
        AppServices.getPushStore().paused = false;
        AppServices.getPushStore().pendingUpdate.schedule();
        if (uiFlow != null) {
            uiFlow.initialState = false;
            uiFlow.fragmentOperator.resume();
        }
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.RESUMED;
            // Interstitials show only while the ads controller knows the app is in front.
            AppServices.getNavigationStore().onResume();
        }
    }

    @Override
    public void onPause() {
        inForeground = false;
        AppServices.getPushStore().flushAndPause();
        if (uiFlow != null) {
            uiFlow.fragmentOperator.suspend();
        }
        if (lifecycle.state != Lifecycle.State.NONE) {
            lifecycle.state = Lifecycle.State.PAUSED;
            AppServices.getNavigationStore().onPause();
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
        EventBus.unregister(busHandler);
        if (lifecycle.state != Lifecycle.State.NONE) {
            unregisterReceiver(screenOffReceiver);
            EventBus.unregister(actionBar.getNewsToolbarController().languageSwitchListener);
        }
        lifecycle.state = Lifecycle.State.DESTROYED;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        OverlayBrightnessController overlay = busHandler.nightModeOverlay;
        if (overlay.isShowing()) {
            overlay.windowManager.removeView(overlay.overlayView);
            overlay.overlayView = null;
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
    public void showHint(Hint hint) {
        hint.attach(this);
    }

    @Override
    public Object getSystemService(String name) {
        if (POPUP_SHOWER_SERVICE.equals(name)) {
            return popupShower;
        }
        if (uiFlow != null && SHEET_QUEUE_SERVICE.equals(name)) {
            return uiFlow.pendingQueue;
        }
        if (uiFlow != null && DIALOG_QUEUE_SERVICE.equals(name)) {
            return uiFlow.queue;
        }
        return super.getSystemService(name);
    }

    /**
     * The views that take the back and menu keys before the activity, last added first.
     */
    public final unnamed.KeyStack keyStack = new unnamed.KeyStack();

    @Override
    public void addListener(unnamed.ListenerRegistry.StateListener stateListener) {
        keyStack.stack.remove(stateListener);
        keyStack.stack.push(stateListener);
    }

    @Override
    public void removeListener(unnamed.ListenerRegistry.StateListener stateListener) {
        keyStack.stack.remove(stateListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        unnamed.ListenerRegistry.StateListener top = keyStack.peekKey();
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU && top != null && top.canDrop()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // What is on top closes first: a sheet of the popup layer, the last added on top (the sheet
        // flow's as a tap outside it, the download confirmation as its Cancel), the main menu, a
        // page's fullscreen video.
        unnamed.SlideInPopup.SheetHolder sheet = uiFlow.toastManager.sheet;
        for (int i = popupContainer.getChildCount() - 1; i >= 0; i--) {
            View child = popupContainer.getChildAt(i);
            if (sheet != null && sheet.fragment != null && child == sheet.fragment.host) {
                sheet.fragment.host.requestHide();
                return;
            }
            if (child instanceof BottomSheet && child.isShown()) {
                ((BottomSheet) child).cancel();
                return;
            }
        }
        if (operaMenu != null && operaMenu.isMenuShown()) {
            operaMenu.dismiss();
            return;
        }
        if (browserFragment.isFullscreen()) {
            browserFragment.setFullscreen(false);
            return;
        }
        unnamed.ListenerRegistry.StateListener top = keyStack.peekKey();
        if (top != null && top.canDrag()) {
            return;
        }
        // A page over the browser is offered the back first (it closes, or goes up a folder or
        // leaves its selection); then the tab goes back; the last back asks to exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).handleBackPressed(true);
            } else {
                getSupportFragmentManager().popBackStack();
            }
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
                .setOnCancelListener(dialog -> exitDialog = null)
                .show();
    }

    public void cancelExit() {
        exitDialog = null;
    }

    /**
     * Shows the fragment over the browser in the main fragment layer, on the back stack.
     */
    public void showFragment(Fragment fragment) {
        ShowFragmentOperation.Builder operation = ShowFragmentOperation.builderFor(fragment);
        operation.addToBackStack = true;
        operation.replaceTop = false;
        busHandler.onShowFragment(operation.build());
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
        EventBus.post(new SearchOperation(text));
    }

    @Override
    public void onQrCodeRequested() {
        EventBus.post(new QrScanView.ShowEvent());
    }

    @Override
    public void onTextChanged2(ObservableEditText edit, CharSequence text) {
        if (suggestionPopup != null) {
            SuggestionController source = suggestionPopup.suggestionSource;
            source.provider.query(text.toString(), true, source.new ResultCallback(text.toString(), null));
        }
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
        // Asks whether reader mode should be the default, in a sheet, unless something is over the page.
        if (uiFlow.hasPending() || !uiFlow.pendingQueue.isEmpty()) {
            return false;
        }
        uiFlow.showSheet(DefaultReaderModeDialog.createPopup(listener));
        return true;
    }

    @Override
    public boolean onSwitchToReaderMode(SwitchToReaderModeDialog.SwitchToReaderModeListener listener, BrowserTab tab) {
        // The prompt offered after a page loaded: a sheet that switches the tab when it hides. It
        // is not offered over a sheet, a page, the menu or a queued sheet.
        if (uiFlow.hasPending() || !uiFlow.pendingQueue.isEmpty()) {
            return false;
        }
        uiFlow.showSheet(SwitchToReaderModeDialog.createPopup(listener));
        return true;
    }

    @Override
    public void onFocusStateChanged(ObservableEditText edit, boolean focused) {
        if (tabBar != null) {
            tabBar.setVisibility(focused ? View.GONE : View.VISIBLE);
        }
        // The suggestions show under the omnibar while its field has the focus.
        ViewGroup suggestions = findViewById(R.id.suggestion_popup_container);
        if (focused && suggestionPopup == null) {
            suggestionPopup = new SuggestionPopup(edit, suggestions, new Suggestion.SuggestionListener() {
                @Override
                public void onSelected(Suggestion suggestion) {
                    EventBus.post(new Suggestion.ClickEvent(suggestion));
                    if (suggestion.isSearch()) {
                        onSearch(suggestion.getString());
                    } else {
                        onLoadUrl(suggestion.getString(), Browser.NavigationReason.Typed);
                    }
                    onDismiss();
                }

                @Override
                public void onRemoved(Suggestion suggestion) {
                }
            }, null, new MainBrowserController(this));
        } else if (!focused && suggestionPopup != null) {
            suggestionPopup.dismiss();
            suggestions.removeView(suggestionPopup.layoutContainer);
            suggestions.setVisibility(View.GONE);
            suggestionPopup = null;
        }
    }

    // OperaMenu.MenuActions

    @Override
    public void openSettings() {
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(createFragment(null, false));
        builder.addToBackStack = true;
        // The entry's name, which the sync account's page pops back down to.
        builder.operationName = "settings";
        EventBus.post(builder.build());
    }

    @Override
    public void openDownloads() {
        EventBus.post(new ShowDownloadsOperation(null, ShowDownloadsOperation.Mode.NONE));
    }

    // TabBar.TabBarListener

    @Override
    public BrowserTab createTab(Browser.Mode mode, BrowserTab reference) {
        return ((BrowserTabHost) tabHost).createTab(mode, reference, true, "operaui://startpage",
                Browser.NavigationReason.Link, null);
    }

    @Override
    public void closeTab(BrowserTab tab) {
        ((BrowserTabHost) tabHost).closeTab(tab, false);
    }

    @Override
    public void selectTab(BrowserTab tab) {
        ((BrowserTabHost) tabHost).setActiveTab(tab);
    }

    /**
     * The long press on the new-tab button: the recently closed tabs, when there are any, and
     * closing all the tabs shown, when there is more than one.
     */
    @Override
    public void showNewTabMenu(View anchor, int tabCount) {
        DropDownPopupMenu menu = new DropDownPopupMenu(this, new DropDownPopupMenu.MenuCallbacks() {
            @Override
            public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
            }

            @Override
            public void onMenuClosed() {
            }

            @Override
            public boolean onItemSelected(int itemId) {
                if (itemId == R.string.recently_closed_tabs_title) {
                    EventBus.post(new RecentlyClosedTabs.ShowOperation());
                } else {
                    EventBus.post(new CloseAllTabsOperation(CloseAllTabsOperation.Scope.AllInCategory));
                }
                return true;
            }
        }, anchor);
        if (!RecentlyClosedTabs.hasNoTabs()) {
            menu.addItem(R.string.recently_closed_tabs_title);
        }
        if (tabCount > 1) {
            menu.addItem(R.string.close_all_tabs_menu);
        }
        if (!menu.items.isEmpty()) {
            menu.show();
        }
    }

    @Override
    public void openPrivateTab() {
        ((BrowserTabHost) tabHost).createTab(Browser.Mode.Private, null, true, "operaui://startpage",
                Browser.NavigationReason.Link, null);
    }

    // TabGalleryContainer.TabGalleryListener: the gallery's close button, new tab, close all and
    // the tab it closes to.

    @Override
    public void onTabSelected(BrowserTab tab) {
        closeTab(tab);
    }

    @Override
    public BrowserTab getOrCreateTab(Browser.Mode mode, BrowserTab reference) {
        return createTab(mode, reference);
    }

    @Override
    public void onGalleryHidden() {
        EventBus.post(new CloseAllTabsOperation(CloseAllTabsOperation.Scope.AllInCategory));
    }

    @Override
    public void onTabClosed(BrowserTab tab) {
        selectTab(tab);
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
        new ShareDialog(this, tab.getTitle(), tab.getUrl(), tab.getUrl()).show();
    }
}
