/*
 * Maps 104 event and operation classes to integer codes and routes each delivered event back to
 * one matching abstract handler. findSubscriberMethods builds a map from event class to a
 * one-element set holding an EventSubscriber that carries a code and this object as its handler.
 * When an event arrives with that code, handleEvent casts the event to the class registered under
 * the same code and calls the handler method for that class. Concrete subclasses supply every
 * on... method. The class declares no producers, so it only consumes events.
 */
package unnamed;

import com.opera.android.AddToHomeScreenOperation;
import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.AssistOperation;
import com.opera.android.ChangeTabOperation;
import com.opera.android.Dimmer;
import com.opera.android.ExitOperation;
import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.MainFrameVisibilityRequest;
import com.opera.android.NewBookmarkAddedEvent;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.OperaMainActivity;
import com.opera.android.OperaMenu;
import com.opera.android.OperaMenuOperation;
import com.opera.android.ProtectedIntentHandler$CrashOnDemandOperation;
import com.opera.android.ProtectedIntentHandler$PixelizeModeOperation;
import com.opera.android.ProtectedIntentHandler$SuppressEngagementPrompts;
import com.opera.android.ProtectedIntentHandler$SuppressHintsOperation;
import com.opera.android.ProtectedIntentHandler$TrimMemoryCompletelyOperation;
import com.opera.android.RecentlyClosedTabs;
import com.opera.android.ReloadOperation;
import com.opera.android.ResetUIOperation;
import com.opera.android.RestartOperation;
import com.opera.android.SaveForOfflineOperation;
import com.opera.android.SearchEngineMenuOperation;
import com.opera.android.Show;
import com.opera.android.ShowDownloadsOperation;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.ShowStartPageOperation;
import com.opera.android.StartActivityIntentOperation;
import com.opera.android.TabOpenedInBackgroundEvent;
import com.opera.android.TabsMenuOperation;
import com.opera.android.androidnearby.onboarding.OnboardingDialogDismissEvent;
import com.opera.android.bar.ActionBar;
import com.opera.android.bar.BarVisibilityOperation;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.android.browser.BackendSwitchEvent;
import com.opera.android.browser.BlacklistedUrlEvent;
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserStopLoadOperation;
import com.opera.android.browser.CertificateErrorEvent;
import com.opera.android.browser.CloseTabOperation;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.FullscreenModeChangedEvent;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabOpenUrlEvent;
import com.opera.android.browser.TabProgressChangedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabSecurityLevelChangedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.custom_views.PhotoView;
import com.opera.android.custom_views.SplashView;
import com.opera.android.defaultbrowser.ShowDefaultBrowserPopupOperation;
import com.opera.android.downloads.CloseDownloadTabOperation;
import com.opera.android.downloads.DownloadAddedEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.dragndrop.DragAreaDropButtonsShowOperation;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.FavoriteContainerActivateOperation;
import com.opera.android.favorites.FavoriteFolderOpenEvent;
import com.opera.android.favorites.SavedPageItemActivateOperation;
import com.opera.android.favorites.SyncButtonFavoritePressedEvent;
import com.opera.android.hints.Hint;
import com.opera.android.network.CloseCaptivePortalsOperation;
import com.opera.android.network.OpenCaptivePortalOperation;
import com.opera.android.news.comment.ShowAllCommentsOperation;
import com.opera.android.news.newsfeed.ShowMessageAlertSnackEvent;
import com.opera.android.news.newsfeed.SwitchLocalNewsCityOperation;
import com.opera.android.notifications.FacebookNotificationEvent;
import com.opera.android.prompt.InstallDialogEvent;
import com.opera.android.qr.QrScanView;
import com.opera.android.search.AddSearchEngineOperation;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.search.SearchOperation;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.startpage.events.NewsSourceChangedEvent;
import com.opera.android.startpage.events.ReadyEvent;
import com.opera.android.startpage.events.ShowNewArticleToast;
import com.opera.android.startpage.events.ShowNewsOfflineSnackEvent;
import com.opera.android.startpage.layout.feed_specific.NewsPagePopupController;
import com.opera.android.startpage_common.StartPageActivateEvent;
import com.opera.android.startpage_common.StartPageDeactivateEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.android.tester.TesterModeEnabledEvent;
import com.opera.android.toasts.Toast;
import com.opera.android.toasts.Toaster;
import com.opera.android.turbo.TurboProxy;
import com.opera.android.ui.UiDialogFragment;
import com.opera.android.utilities.CameraManager;
import com.opera.android.utilities.FragmentUtils$SurfaceViewVisibilityEvent;
import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.android.view.ShowContextualMenuOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The three interface methods are final, so a subclass can change behaviour only by implementing
 * the abstract handlers. The codes used in findSubscriberMethods and the case labels in
 * handleEvent must stay paired one to one. If they drift apart, an event is cast to the wrong
 * class, which throws ClassCastException, or it reaches the wrong handler. Adding an event type
 * takes three matching edits: a put with the next free code, a case with the same code, and an
 * abstract handler that every subclass must then implement.
 */
public abstract class EventSubscriberBase implements SubscriberFinder, EventSubscriber.EventHandler {
	/**
	 * Holds this same instance, typed as the handler interface. Every EventSubscriber built below
	 * receives it, so all dispatch comes back to this object's handleEvent. It is assigned during
	 * construction, before any subclass constructor body runs.
	 */
	public final EventSubscriber.EventHandler eventHandler = this;

	/**
	 * Builds a fresh map and fresh EventSubscriber objects on each call. Each key is an event
	 * class and each value is an immutable singleton set, so every class has exactly one
	 * subscriber, and that subscriber's code identifies the class for handleEvent. Because the
	 * sets come from Collections.singleton, a caller that tries to add a second subscriber to one
	 * of them gets UnsupportedOperationException.
	 */
	@Override
	public final Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object object) {
		// The 104 passed here equals the number of entries put below, codes 0 through 103. It is
		// only a sizing hint for HashMap, and the map accepts more entries if more puts are added.
		// Putting the same class key twice would silently replace the earlier subscriber.
		final Map<Class<?>, Set<Subscriber>> result = new HashMap<>(104);

		// The index given to each EventSubscriber selects the matching case in handleEvent.
		result.put(CameraManager.FailedToObtainEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(0, eventHandler)));
		// Code 1 pairs with case 1 in handleEvent, which casts to CertificateErrorEvent. The codes
		// run consecutively in put order, so the next entry is always the previous code plus one.
		result.put(CertificateErrorEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(1, eventHandler)));
		result.put(ShortcutManagerHelper.AddedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(2, eventHandler)));
		result.put(QrScanView.ShowEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(3, eventHandler)));
		result.put(PhotoView.ShowEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(4, eventHandler)));
		result.put(BrowserStopLoadOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(5, eventHandler)));
		result.put(TabOpenedInBackgroundEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(6, eventHandler)));
		result.put(OperaMenu.HideRequest.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(7, eventHandler)));
		result.put(ResetUIOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(8, eventHandler)));
		result.put(FavoriteFolderOpenEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(9, eventHandler)));
		result.put(ActionBar.PlusButtonClickedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(10, eventHandler)));
		result.put(MainActivityFullyReadyEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(11, eventHandler)));
		result.put(AssistOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(12, eventHandler)));
		result.put(Toaster.Enabler.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(13, eventHandler)));
		result.put(Toast.ShowToastOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(14, eventHandler)));
		result.put(Toast.HideOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(15, eventHandler)));
		result.put(Toast.ProlongShowOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(16, eventHandler)));
		result.put(Toast.UpdateOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(17, eventHandler)));
		result.put(DragAreaDropButtonsShowOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(18, eventHandler)));
		result.put(BrowserNavigationOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(19, eventHandler)));
		result.put(RecentlyClosedTabs.ShowOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(20, eventHandler)));
		result.put(OpenInNewTabOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(21, eventHandler)));
		result.put(OpenCaptivePortalOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(22, eventHandler)));
		result.put(CloseCaptivePortalsOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(23, eventHandler)));
		result.put(AddSearchEngineOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(24, eventHandler)));
		result.put(AddToSpeedDialOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(25, eventHandler)));
		result.put(AddToHomeScreenOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(26, eventHandler)));
		result.put(SaveForOfflineOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(27, eventHandler)));
		result.put(ReloadOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(28, eventHandler)));
		result.put(NewBookmarkAddedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(29, eventHandler)));
		result.put(SettingChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(30, eventHandler)));
		// This names the same class as the imported NewsSourceChangedEvent; the qualified form
		// does not change the key. Code 31 is cast back to this class in handleEvent.
		result.put(com.opera.android.startpage.events.NewsSourceChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(31, eventHandler)));
		result.put(BrowserFindOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(32, eventHandler)));
		result.put(OperaMenuOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(33, eventHandler)));
		result.put(TabsMenuOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(34, eventHandler)));
		result.put(SearchEngineMenuOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(35, eventHandler)));
		result.put(SearchEngineManager.ActiveSearchEngineChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(36, eventHandler)));
		result.put(BrowserGotoOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(37, eventHandler)));
		result.put(TabActivatedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(38, eventHandler)));
		result.put(TabNavigatedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(39, eventHandler)));
		result.put(BarVisibilityOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(40, eventHandler)));
		result.put(NavbarActionEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(41, eventHandler)));
		result.put(ShowContextualMenuOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(42, eventHandler)));
		result.put(TabVisibleUrlChanged.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(43, eventHandler)));
		result.put(TabRemovedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(44, eventHandler)));
		result.put(TabOpenUrlEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(45, eventHandler)));
		result.put(TabLoadingStateChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(46, eventHandler)));
		result.put(TurboProxy.BypassEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(47, eventHandler)));
		result.put(FailedPageLoadEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(48, eventHandler)));
		result.put(TabProgressChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(49, eventHandler)));
		result.put(BackendSwitchEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(50, eventHandler)));
		result.put(GLUIVisibilityChangeEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(51, eventHandler)));
		result.put(TabSecurityLevelChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(52, eventHandler)));
		result.put(FullscreenModeChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(53, eventHandler)));
		result.put(CloseTabOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(54, eventHandler)));
		result.put(FavoriteActivateOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(55, eventHandler)));
		result.put(InstallDialogEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(56, eventHandler)));
		result.put(SavedPageItemActivateOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(57, eventHandler)));
		result.put(FavoriteContainerActivateOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(58, eventHandler)));
		result.put(DownloadAddedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(59, eventHandler)));
		result.put(CloseDownloadTabOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(60, eventHandler)));
		result.put(DownloadStatusEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(61, eventHandler)));
		result.put(DownloadConfirmedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(62, eventHandler)));
		result.put(SearchOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(63, eventHandler)));
		result.put(UiDialogFragment.QueueEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(64, eventHandler)));
		result.put(ShowFragmentOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(65, eventHandler)));
		result.put(ProtocolsHandler.ShowNegativeFeedbackPopupOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(66, eventHandler)));
		result.put(ShowStartPageOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(67, eventHandler)));
		result.put(OperaMainActivity.ShowNewsOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(68, eventHandler)));
		result.put(MainFrameVisibilityRequest.StateChangedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(69, eventHandler)));
		result.put(FragmentUtils$SurfaceViewVisibilityEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(70, eventHandler)));
		result.put(Dimmer.RootDimmerOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(71, eventHandler)));
		result.put(ShowDownloadsOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(72, eventHandler)));
		result.put(ExitOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(73, eventHandler)));
		result.put(RestartOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(74, eventHandler)));
		result.put(ChangeTabOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(75, eventHandler)));
		result.put(SplashView.SplashViewDrawnEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(76, eventHandler)));
		result.put(ReadyEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(77, eventHandler)));
		result.put(ProtectedIntentHandler$CrashOnDemandOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(78, eventHandler)));
		result.put(ProtectedIntentHandler$TrimMemoryCompletelyOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(79, eventHandler)));
		// Show is registered like every other key. Code 80 leads to case 80, which calls onShow.
		result.put(Show.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(80, eventHandler)));
		result.put(StartActivityIntentOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(81, eventHandler)));
		result.put(TesterModeEnabledEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(82, eventHandler)));
		result.put(ProtectedIntentHandler$PixelizeModeOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(83, eventHandler)));
		result.put(ShowAddToBookmarksFragmentOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(84, eventHandler)));
		result.put(ShowDefaultBrowserPopupOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(85, eventHandler)));
		result.put(ShowNewsOfflineSnackEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(86, eventHandler)));
		result.put(ShowMessageAlertSnackEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(87, eventHandler)));
		result.put(ShowNewArticleToast.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(88, eventHandler)));
		result.put(Hint.HintAttachedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(89, eventHandler)));
		result.put(Hint.HintDetachedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(90, eventHandler)));
		result.put(StartPageActivateEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(91, eventHandler)));
		result.put(StartPageDeactivateEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(92, eventHandler)));
		result.put(FacebookNotificationEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(93, eventHandler)));
		result.put(OperaMainActivity.StartPageActivatedWithCleanUiEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(94, eventHandler)));
		result.put(ShowAllCommentsOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(95, eventHandler)));
		result.put(SwitchLocalNewsCityOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(96, eventHandler)));
		result.put(SyncStatusEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(97, eventHandler)));
		result.put(SyncButtonFavoritePressedEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(98, eventHandler)));
		result.put(ProtectedIntentHandler$SuppressEngagementPrompts.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(99, eventHandler)));
		result.put(BlacklistedUrlEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(100, eventHandler)));
		result.put(OnboardingDialogDismissEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(101, eventHandler)));
		result.put(ProtectedIntentHandler$SuppressHintsOperation.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(102, eventHandler)));
		// This is the highest code in use. A new registration would take code 104 and needs
		// matching case 104 and handler additions.
		result.put(NewsPagePopupController.LocationSharingDialogEvent.class,
				Collections.<Subscriber>singleton(
						new EventSubscriber(103, eventHandler)));

		// The map is mutable HashMap, but each value set inside it is immutable.
		return result;
	}

	/**
	 * Works as the second half of the code table. The subscriber created for an event class passes
	 * its stored code here along with the delivered event. The switch picks the case with that
	 * code, casts the event and calls one abstract handler. For example, a TabActivatedEvent
	 * registered under code 38 arrives with eventCode 38, and case 38 casts it and calls
	 * onTabActivated. A null event passes the cast and reaches the handler as null.
	 */
	@Override
	public final void handleEvent(int eventCode, Object event) {
		// A switch over dense integer labels 0 through 103 usually compiles to a table jump, so
		// dispatch cost does not grow with the number of cases.
		switch (eventCode) {
			// Code 0 belongs to CameraManager.FailedToObtainEvent, the first key put in
			// findSubscriberMethods.
			case 0:
				onCameraFailedToObtain((CameraManager.FailedToObtainEvent) event);
				break;
			case 1:
				onCertificateError((CertificateErrorEvent) event);
				break;
			case 2:
				onShortcutAdded((ShortcutManagerHelper.AddedEvent) event);
				break;
			case 3:
				onQrScanShow((QrScanView.ShowEvent) event);
				break;
			case 4:
				onPhotoShow((PhotoView.ShowEvent) event);
				break;
			case 5:
				onBrowserStopLoad((BrowserStopLoadOperation) event);
				break;
			case 6:
				onTabOpenedInBackground((TabOpenedInBackgroundEvent) event);
				break;
			case 7:
				onMenuHideRequest((OperaMenu.HideRequest) event);
				break;
			case 8:
				onResetUi((ResetUIOperation) event);
				break;
			case 9:
				onFavoriteFolderOpen((FavoriteFolderOpenEvent) event);
				break;
			case 10:
				onPlusButtonClicked((ActionBar.PlusButtonClickedEvent) event);
				break;
			case 11:
				onMainActivityFullyReady((MainActivityFullyReadyEvent) event);
				break;
			case 12:
				onAssist((AssistOperation) event);
				break;
			case 13:
				onToasterEnabler((Toaster.Enabler) event);
				break;
			case 14:
				onToastShow((Toast.ShowToastOperation) event);
				break;
			case 15:
				onToastHide((Toast.HideOperation) event);
				break;
			case 16:
				onToastProlongShow((Toast.ProlongShowOperation) event);
				break;
			case 17:
				onToastUpdate((Toast.UpdateOperation) event);
				break;
			case 18:
				onDragAreaDropButtonsShow((DragAreaDropButtonsShowOperation) event);
				break;
			case 19:
				onBrowserNavigation((BrowserNavigationOperation) event);
				break;
			case 20:
				onShowRecentlyClosedTabs((RecentlyClosedTabs.ShowOperation) event);
				break;
			case 21:
				onOpenInNewTab((OpenInNewTabOperation) event);
				break;
			case 22:
				onOpenCaptivePortal((OpenCaptivePortalOperation) event);
				break;
			case 23:
				onCloseCaptivePortals((CloseCaptivePortalsOperation) event);
				break;
			case 24:
				onAddSearchEngine((AddSearchEngineOperation) event);
				break;
			case 25:
				onAddToSpeedDial((AddToSpeedDialOperation) event);
				break;
			case 26:
				onAddToHomeScreen((AddToHomeScreenOperation) event);
				break;
			case 27:
				onSaveForOffline((SaveForOfflineOperation) event);
				break;
			case 28:
				onReload((ReloadOperation) event);
				break;
			case 29:
				onNewBookmarkAdded((NewBookmarkAddedEvent) event);
				break;
			case 30:
				onSettingChanged((SettingChangedEvent) event);
				break;
			case 31:
				onNewsSourceChanged((com.opera.android.startpage.events.NewsSourceChangedEvent) event);
				break;
			case 32:
				onBrowserFind((BrowserFindOperation) event);
				break;
			case 33:
				onOperaMenu((OperaMenuOperation) event);
				break;
			case 34:
				onTabsMenu((TabsMenuOperation) event);
				break;
			case 35:
				onSearchEngineMenu((SearchEngineMenuOperation) event);
				break;
			case 36:
				onActiveSearchEngineChanged((SearchEngineManager.ActiveSearchEngineChangedEvent) event);
				break;
			case 37:
				onBrowserGoto((BrowserGotoOperation) event);
				break;
			case 38:
				onTabActivated((TabActivatedEvent) event);
				break;
			case 39:
				onTabNavigated((TabNavigatedEvent) event);
				break;
			case 40:
				onBarVisibility((BarVisibilityOperation) event);
				break;
			case 41:
				onNavbarAction((NavbarActionEvent) event);
				break;
			case 42:
				onShowContextualMenu((ShowContextualMenuOperation) event);
				break;
			case 43:
				onTabVisibleUrlChanged((TabVisibleUrlChanged) event);
				break;
			case 44:
				onTabRemoved((TabRemovedEvent) event);
				break;
			case 45:
				onTabOpenUrl((TabOpenUrlEvent) event);
				break;
			case 46:
				onTabLoadingStateChanged((TabLoadingStateChangedEvent) event);
				break;
			case 47:
				onTurboBypass((TurboProxy.BypassEvent) event);
				break;
			case 48:
				onFailedPageLoad((FailedPageLoadEvent) event);
				break;
			case 49:
				onTabProgressChanged((TabProgressChangedEvent) event);
				break;
			case 50:
				onBackendSwitch((BackendSwitchEvent) event);
				break;
			case 51:
				onGluiVisibilityChange((GLUIVisibilityChangeEvent) event);
				break;
			case 52:
				onTabSecurityLevelChanged((TabSecurityLevelChangedEvent) event);
				break;
			case 53:
				onFullscreenModeChanged((FullscreenModeChangedEvent) event);
				break;
			case 54:
				onCloseTab((CloseTabOperation) event);
				break;
			case 55:
				onFavoriteActivate((FavoriteActivateOperation) event);
				break;
			case 56:
				onInstallDialog((InstallDialogEvent) event);
				break;
			case 57:
				onSavedPageItemActivate((SavedPageItemActivateOperation) event);
				break;
			case 58:
				onFavoriteContainerActivate((FavoriteContainerActivateOperation) event);
				break;
			case 59:
				onDownloadAdded((DownloadAddedEvent) event);
				break;
			case 60:
				onCloseDownloadTab((CloseDownloadTabOperation) event);
				break;
			case 61:
				onDownloadStatus((DownloadStatusEvent) event);
				break;
			case 62:
				onDownloadConfirmed((DownloadConfirmedEvent) event);
				break;
			case 63:
				onSearch((SearchOperation) event);
				break;
			case 64:
				onUiDialogQueue((UiDialogFragment.QueueEvent) event);
				break;
			case 65:
				onShowFragment((ShowFragmentOperation) event);
				break;
			case 66:
				onShowNegativeFeedbackPopup((ProtocolsHandler.ShowNegativeFeedbackPopupOperation) event);
				break;
			case 67:
				onShowStartPage((ShowStartPageOperation) event);
				break;
			case 68:
				onShowNews((OperaMainActivity.ShowNewsOperation) event);
				break;
			case 69:
				onMainFrameStateChanged((MainFrameVisibilityRequest.StateChangedEvent) event);
				break;
			case 70:
				onSurfaceViewVisibility((FragmentUtils$SurfaceViewVisibilityEvent) event);
				break;
			case 71:
				onRootDimmer((Dimmer.RootDimmerOperation) event);
				break;
			case 72:
				onShowDownloads((ShowDownloadsOperation) event);
				break;
			case 73:
				onExit((ExitOperation) event);
				break;
			case 74:
				onRestart((RestartOperation) event);
				break;
			case 75:
				onChangeTab((ChangeTabOperation) event);
				break;
			case 76:
				onSplashViewDrawn((SplashView.SplashViewDrawnEvent) event);
				break;
			case 77:
				onReady((ReadyEvent) event);
				break;
			case 78:
				onCrashOnDemand((ProtectedIntentHandler$CrashOnDemandOperation) event);
				break;
			case 79:
				onTrimMemoryCompletely((ProtectedIntentHandler$TrimMemoryCompletelyOperation) event);
				break;
			case 80:
				onShow((Show) event);
				break;
			case 81:
				onStartActivityIntent((StartActivityIntentOperation) event);
				break;
			case 82:
				onTesterModeEnabled((TesterModeEnabledEvent) event);
				break;
			case 83:
				onPixelizeMode((ProtectedIntentHandler$PixelizeModeOperation) event);
				break;
			case 84:
				onShowAddToBookmarksFragment((ShowAddToBookmarksFragmentOperation) event);
				break;
			case 85:
				onShowDefaultBrowserPopup((ShowDefaultBrowserPopupOperation) event);
				break;
			case 86:
				onShowNewsOfflineSnack((ShowNewsOfflineSnackEvent) event);
				break;
			case 87:
				onShowMessageAlertSnack((ShowMessageAlertSnackEvent) event);
				break;
			case 88:
				onShowNewArticleToast((ShowNewArticleToast) event);
				break;
			case 89:
				onHintAttached((Hint.HintAttachedEvent) event);
				break;
			case 90:
				onHintDetached((Hint.HintDetachedEvent) event);
				break;
			case 91:
				onStartPageActivate((StartPageActivateEvent) event);
				break;
			case 92:
				onStartPageDeactivate((StartPageDeactivateEvent) event);
				break;
			case 93:
				onFacebookNotification((FacebookNotificationEvent) event);
				break;
			case 94:
				onStartPageActivatedWithCleanUi((OperaMainActivity.StartPageActivatedWithCleanUiEvent) event);
				break;
			case 95:
				onShowAllComments((ShowAllCommentsOperation) event);
				break;
			case 96:
				onSwitchLocalNewsCity((SwitchLocalNewsCityOperation) event);
				break;
			case 97:
				onSyncStatus((SyncStatusEvent) event);
				break;
			case 98:
				onSyncButtonFavoritePressed((SyncButtonFavoritePressedEvent) event);
				break;
			case 99:
				onSuppressEngagementPrompts((ProtectedIntentHandler$SuppressEngagementPrompts) event);
				break;
			case 100:
				onBlacklistedUrl((BlacklistedUrlEvent) event);
				break;
			case 101:
				onOnboardingDialogDismiss((OnboardingDialogDismissEvent) event);
				break;
			case 102:
				onSuppressHints((ProtectedIntentHandler$SuppressHintsOperation) event);
				break;
			case 103:
				onLocationSharingDialog((NewsPagePopupController.LocationSharingDialogEvent) event);
				break;
			default:
				// Codes outside 0 to 103 are ignored without error, so a subscriber built with an
				// unregistered code delivers nothing.
				break;
		}
	}

	/**
	 * Receives code 26, registered for AddToHomeScreenOperation.
	 */
	public abstract void onAddToHomeScreen(AddToHomeScreenOperation event);

	/**
	 * Receives code 25, registered for AddToSpeedDialOperation.
	 */
	public abstract void onAddToSpeedDial(AddToSpeedDialOperation event);

	/**
	 * Receives code 12, registered for AssistOperation.
	 */
	public abstract void onAssist(AssistOperation event);

	/**
	 * Receives code 75, registered for ChangeTabOperation.
	 */
	public abstract void onChangeTab(ChangeTabOperation event);

	/**
	 * Receives code 71, registered for Dimmer.RootDimmerOperation.
	 */
	public abstract void onRootDimmer(Dimmer.RootDimmerOperation event);

	/**
	 * Receives code 73, registered for ExitOperation.
	 */
	public abstract void onExit(ExitOperation event);

	/**
	 * Receives code 11, registered for MainActivityFullyReadyEvent.
	 */
	public abstract void onMainActivityFullyReady(MainActivityFullyReadyEvent event);

	/**
	 * Receives code 69, registered for MainFrameVisibilityRequest.StateChangedEvent.
	 */
	public abstract void onMainFrameStateChanged(MainFrameVisibilityRequest.StateChangedEvent event);

	/**
	 * Receives code 29, registered for NewBookmarkAddedEvent.
	 */
	public abstract void onNewBookmarkAdded(NewBookmarkAddedEvent event);

	/**
	 * Receives code 21, registered for OpenInNewTabOperation.
	 */
	public abstract void onOpenInNewTab(OpenInNewTabOperation event);

	/**
	 * Receives code 68, registered for OperaMainActivity.ShowNewsOperation.
	 */
	public abstract void onShowNews(OperaMainActivity.ShowNewsOperation event);

	/**
	 * Receives code 94, registered for OperaMainActivity.StartPageActivatedWithCleanUiEvent.
	 */
	public abstract void onStartPageActivatedWithCleanUi(OperaMainActivity.StartPageActivatedWithCleanUiEvent event);

	/**
	 * Receives code 7, registered for OperaMenu.HideRequest.
	 */
	public abstract void onMenuHideRequest(OperaMenu.HideRequest event);

	/**
	 * Receives code 33, registered for OperaMenuOperation.
	 */
	public abstract void onOperaMenu(OperaMenuOperation event);

	/**
	 * Receives code 78, registered for ProtectedIntentHandler$CrashOnDemandOperation.
	 */
	public abstract void onCrashOnDemand(ProtectedIntentHandler$CrashOnDemandOperation event);

	/**
	 * Receives code 83, registered for ProtectedIntentHandler$PixelizeModeOperation.
	 */
	public abstract void onPixelizeMode(ProtectedIntentHandler$PixelizeModeOperation event);

	/**
	 * Receives code 99, registered for ProtectedIntentHandler$SuppressEngagementPrompts.
	 */
	public abstract void onSuppressEngagementPrompts(ProtectedIntentHandler$SuppressEngagementPrompts event);

	/**
	 * Receives code 102, registered for ProtectedIntentHandler$SuppressHintsOperation.
	 */
	public abstract void onSuppressHints(ProtectedIntentHandler$SuppressHintsOperation event);

	/**
	 * Receives code 79, registered for ProtectedIntentHandler$TrimMemoryCompletelyOperation.
	 */
	public abstract void onTrimMemoryCompletely(ProtectedIntentHandler$TrimMemoryCompletelyOperation event);

	/**
	 * Receives code 20, registered for RecentlyClosedTabs.ShowOperation.
	 */
	public abstract void onShowRecentlyClosedTabs(RecentlyClosedTabs.ShowOperation event);

	/**
	 * Receives code 28, registered for ReloadOperation.
	 */
	public abstract void onReload(ReloadOperation event);

	/**
	 * Receives code 8, registered for ResetUIOperation.
	 */
	public abstract void onResetUi(ResetUIOperation event);

	/**
	 * Receives code 74, registered for RestartOperation.
	 */
	public abstract void onRestart(RestartOperation event);

	/**
	 * Receives code 27, registered for SaveForOfflineOperation.
	 */
	public abstract void onSaveForOffline(SaveForOfflineOperation event);

	/**
	 * Receives code 35, registered for SearchEngineMenuOperation.
	 */
	public abstract void onSearchEngineMenu(SearchEngineMenuOperation event);

	/**
	 * Receives code 80, registered for Show.
	 */
	public abstract void onShow(Show event);

	/**
	 * Receives code 72, registered for ShowDownloadsOperation.
	 */
	public abstract void onShowDownloads(ShowDownloadsOperation event);

	/**
	 * Receives code 65, registered for ShowFragmentOperation.
	 */
	public abstract void onShowFragment(ShowFragmentOperation event);

	/**
	 * Receives code 67, registered for ShowStartPageOperation.
	 */
	public abstract void onShowStartPage(ShowStartPageOperation event);

	/**
	 * Receives code 81, registered for StartActivityIntentOperation.
	 */
	public abstract void onStartActivityIntent(StartActivityIntentOperation event);

	/**
	 * Receives code 6, registered for TabOpenedInBackgroundEvent.
	 */
	public abstract void onTabOpenedInBackground(TabOpenedInBackgroundEvent event);

	/**
	 * Receives code 34, registered for TabsMenuOperation.
	 */
	public abstract void onTabsMenu(TabsMenuOperation event);

	/**
	 * Receives code 101, registered for OnboardingDialogDismissEvent.
	 */
	public abstract void onOnboardingDialogDismiss(OnboardingDialogDismissEvent event);

	/**
	 * Receives code 10, registered for ActionBar.PlusButtonClickedEvent.
	 */
	public abstract void onPlusButtonClicked(ActionBar.PlusButtonClickedEvent event);

	/**
	 * Receives code 40, registered for BarVisibilityOperation.
	 */
	public abstract void onBarVisibility(BarVisibilityOperation event);

	/**
	 * Receives code 41, registered for NavbarActionEvent.
	 */
	public abstract void onNavbarAction(NavbarActionEvent event);

	/**
	 * Receives code 84, registered for ShowAddToBookmarksFragmentOperation.
	 */
	public abstract void onShowAddToBookmarksFragment(ShowAddToBookmarksFragmentOperation event);

	/**
	 * Receives code 50, registered for BackendSwitchEvent.
	 */
	public abstract void onBackendSwitch(BackendSwitchEvent event);

	/**
	 * Receives code 100, registered for BlacklistedUrlEvent.
	 */
	public abstract void onBlacklistedUrl(BlacklistedUrlEvent event);

	/**
	 * Receives code 32, registered for BrowserFindOperation.
	 */
	public abstract void onBrowserFind(BrowserFindOperation event);

	/**
	 * Receives code 37, registered for BrowserGotoOperation.
	 */
	public abstract void onBrowserGoto(BrowserGotoOperation event);

	/**
	 * Receives code 19, registered for BrowserNavigationOperation.
	 */
	public abstract void onBrowserNavigation(BrowserNavigationOperation event);

	/**
	 * Receives code 5, registered for BrowserStopLoadOperation.
	 */
	public abstract void onBrowserStopLoad(BrowserStopLoadOperation event);

	/**
	 * Receives code 1, registered for CertificateErrorEvent.
	 */
	public abstract void onCertificateError(CertificateErrorEvent event);

	/**
	 * Receives code 54, registered for CloseTabOperation.
	 */
	public abstract void onCloseTab(CloseTabOperation event);

	/**
	 * Receives code 48, registered for FailedPageLoadEvent.
	 */
	public abstract void onFailedPageLoad(FailedPageLoadEvent event);

	/**
	 * Receives code 53, registered for FullscreenModeChangedEvent.
	 */
	public abstract void onFullscreenModeChanged(FullscreenModeChangedEvent event);

	/**
	 * Receives code 66, registered for ProtocolsHandler.ShowNegativeFeedbackPopupOperation.
	 */
	public abstract void onShowNegativeFeedbackPopup(ProtocolsHandler.ShowNegativeFeedbackPopupOperation event);

	/**
	 * Receives code 38, registered for TabActivatedEvent.
	 */
	public abstract void onTabActivated(TabActivatedEvent event);

	/**
	 * Receives code 46, registered for TabLoadingStateChangedEvent.
	 */
	public abstract void onTabLoadingStateChanged(TabLoadingStateChangedEvent event);

	/**
	 * Receives code 39, registered for TabNavigatedEvent.
	 */
	public abstract void onTabNavigated(TabNavigatedEvent event);

	/**
	 * Receives code 45, registered for TabOpenUrlEvent.
	 */
	public abstract void onTabOpenUrl(TabOpenUrlEvent event);

	/**
	 * Receives code 49, registered for TabProgressChangedEvent.
	 */
	public abstract void onTabProgressChanged(TabProgressChangedEvent event);

	/**
	 * Receives code 44, registered for TabRemovedEvent.
	 */
	public abstract void onTabRemoved(TabRemovedEvent event);

	/**
	 * Receives code 52, registered for TabSecurityLevelChangedEvent.
	 */
	public abstract void onTabSecurityLevelChanged(TabSecurityLevelChangedEvent event);

	/**
	 * Receives code 43, registered for TabVisibleUrlChanged.
	 */
	public abstract void onTabVisibleUrlChanged(TabVisibleUrlChanged event);

	/**
	 * Receives code 4, registered for PhotoView.ShowEvent.
	 */
	public abstract void onPhotoShow(PhotoView.ShowEvent event);

	/**
	 * Receives code 76, registered for SplashView.SplashViewDrawnEvent.
	 */
	public abstract void onSplashViewDrawn(SplashView.SplashViewDrawnEvent event);

	/**
	 * Receives code 85, registered for ShowDefaultBrowserPopupOperation.
	 */
	public abstract void onShowDefaultBrowserPopup(ShowDefaultBrowserPopupOperation event);

	/**
	 * Receives code 60, registered for CloseDownloadTabOperation.
	 */
	public abstract void onCloseDownloadTab(CloseDownloadTabOperation event);

	/**
	 * Receives code 59, registered for DownloadAddedEvent.
	 */
	public abstract void onDownloadAdded(DownloadAddedEvent event);

	/**
	 * Receives code 62, registered for DownloadConfirmedEvent.
	 */
	public abstract void onDownloadConfirmed(DownloadConfirmedEvent event);

	/**
	 * Receives code 61, registered for DownloadStatusEvent.
	 */
	public abstract void onDownloadStatus(DownloadStatusEvent event);

	/**
	 * Receives code 18, registered for DragAreaDropButtonsShowOperation.
	 */
	public abstract void onDragAreaDropButtonsShow(DragAreaDropButtonsShowOperation event);

	/**
	 * Receives code 55, registered for FavoriteActivateOperation.
	 */
	public abstract void onFavoriteActivate(FavoriteActivateOperation event);

	/**
	 * Receives code 58, registered for FavoriteContainerActivateOperation.
	 */
	public abstract void onFavoriteContainerActivate(FavoriteContainerActivateOperation event);

	/**
	 * Receives code 9, registered for FavoriteFolderOpenEvent.
	 */
	public abstract void onFavoriteFolderOpen(FavoriteFolderOpenEvent event);

	/**
	 * Receives code 57, registered for SavedPageItemActivateOperation.
	 */
	public abstract void onSavedPageItemActivate(SavedPageItemActivateOperation event);

	/**
	 * Receives code 98, registered for SyncButtonFavoritePressedEvent.
	 */
	public abstract void onSyncButtonFavoritePressed(SyncButtonFavoritePressedEvent event);

	/**
	 * Receives code 89, registered for Hint.HintAttachedEvent.
	 */
	public abstract void onHintAttached(Hint.HintAttachedEvent event);

	/**
	 * Receives code 90, registered for Hint.HintDetachedEvent.
	 */
	public abstract void onHintDetached(Hint.HintDetachedEvent event);

	/**
	 * Receives code 23, registered for CloseCaptivePortalsOperation.
	 */
	public abstract void onCloseCaptivePortals(CloseCaptivePortalsOperation event);

	/**
	 * Receives code 22, registered for OpenCaptivePortalOperation.
	 */
	public abstract void onOpenCaptivePortal(OpenCaptivePortalOperation event);

	/**
	 * Receives code 95, registered for ShowAllCommentsOperation.
	 */
	public abstract void onShowAllComments(ShowAllCommentsOperation event);

	/**
	 * Receives code 87, registered for ShowMessageAlertSnackEvent.
	 */
	public abstract void onShowMessageAlertSnack(ShowMessageAlertSnackEvent event);

	/**
	 * Receives code 96, registered for SwitchLocalNewsCityOperation.
	 */
	public abstract void onSwitchLocalNewsCity(SwitchLocalNewsCityOperation event);

	/**
	 * Receives code 93, registered for FacebookNotificationEvent.
	 */
	public abstract void onFacebookNotification(FacebookNotificationEvent event);

	/**
	 * Receives code 56, registered for InstallDialogEvent.
	 */
	public abstract void onInstallDialog(InstallDialogEvent event);

	/**
	 * Receives code 3, registered for QrScanView.ShowEvent.
	 */
	public abstract void onQrScanShow(QrScanView.ShowEvent event);

	/**
	 * Receives code 24, registered for AddSearchEngineOperation.
	 */
	public abstract void onAddSearchEngine(AddSearchEngineOperation event);

	/**
	 * Receives code 36, registered for SearchEngineManager.ActiveSearchEngineChangedEvent.
	 */
	public abstract void onActiveSearchEngineChanged(SearchEngineManager.ActiveSearchEngineChangedEvent event);

	/**
	 * Receives code 63, registered for SearchOperation.
	 */
	public abstract void onSearch(SearchOperation event);

	/**
	 * Receives code 30, registered for SettingChangedEvent.
	 */
	public abstract void onSettingChanged(SettingChangedEvent event);

	/**
	 * Receives code 31, registered under the qualified NewsSourceChangedEvent key.
	 */
	public abstract void onNewsSourceChanged(com.opera.android.startpage.events.NewsSourceChangedEvent event);

	/**
	 * Receives code 77, registered for ReadyEvent.
	 */
	public abstract void onReady(ReadyEvent event);

	/**
	 * Receives code 88, registered for ShowNewArticleToast.
	 */
	public abstract void onShowNewArticleToast(ShowNewArticleToast event);

	/**
	 * Receives code 86, registered for ShowNewsOfflineSnackEvent.
	 */
	public abstract void onShowNewsOfflineSnack(ShowNewsOfflineSnackEvent event);

	/**
	 * Receives code 103, the highest code, registered for
	 * NewsPagePopupController.LocationSharingDialogEvent.
	 */
	public abstract void onLocationSharingDialog(NewsPagePopupController.LocationSharingDialogEvent event);

	/**
	 * Receives code 91, registered for StartPageActivateEvent.
	 */
	public abstract void onStartPageActivate(StartPageActivateEvent event);

	/**
	 * Receives code 92, registered for StartPageDeactivateEvent.
	 */
	public abstract void onStartPageDeactivate(StartPageDeactivateEvent event);

	/**
	 * Receives code 97, registered for SyncStatusEvent.
	 */
	public abstract void onSyncStatus(SyncStatusEvent event);

	/**
	 * Receives code 51, registered for GLUIVisibilityChangeEvent.
	 */
	public abstract void onGluiVisibilityChange(GLUIVisibilityChangeEvent event);

	/**
	 * Receives code 82, registered for TesterModeEnabledEvent.
	 */
	public abstract void onTesterModeEnabled(TesterModeEnabledEvent event);

	/**
	 * Receives code 15, registered for Toast.HideOperation.
	 */
	public abstract void onToastHide(Toast.HideOperation event);

	/**
	 * Receives code 16, registered for Toast.ProlongShowOperation.
	 */
	public abstract void onToastProlongShow(Toast.ProlongShowOperation event);

	/**
	 * Receives code 14, registered for Toast.ShowToastOperation.
	 */
	public abstract void onToastShow(Toast.ShowToastOperation event);

	/**
	 * Receives code 17, registered for Toast.UpdateOperation.
	 */
	public abstract void onToastUpdate(Toast.UpdateOperation event);

	/**
	 * Receives code 13, registered for Toaster.Enabler.
	 */
	public abstract void onToasterEnabler(Toaster.Enabler event);

	/**
	 * Receives code 47, registered for TurboProxy.BypassEvent.
	 */
	public abstract void onTurboBypass(TurboProxy.BypassEvent event);

	/**
	 * Receives code 64, registered for UiDialogFragment.QueueEvent.
	 */
	public abstract void onUiDialogQueue(UiDialogFragment.QueueEvent event);

	/**
	 * Receives code 0, the lowest code, registered for CameraManager.FailedToObtainEvent.
	 */
	public abstract void onCameraFailedToObtain(CameraManager.FailedToObtainEvent event);

	/**
	 * Receives code 70, registered for FragmentUtils$SurfaceViewVisibilityEvent.
	 */
	public abstract void onSurfaceViewVisibility(FragmentUtils$SurfaceViewVisibilityEvent event);

	/**
	 * Receives code 2, registered for ShortcutManagerHelper.AddedEvent.
	 */
	public abstract void onShortcutAdded(ShortcutManagerHelper.AddedEvent event);

	/**
	 * Receives code 42, registered for ShowContextualMenuOperation; with this one, each of the 104
	 * codes has its handler declared.
	 */
	public abstract void onShowContextualMenu(ShowContextualMenuOperation event);

	/**
	 * Being final, this keeps every subclass from offering producers, so a subclass instance never
	 * supplies an initial value to new subscribers.
	 */
	@Override
	public final Map<Class<?>, Producer> findProducerMethods(Object object) {
		// Collections.emptyMap returns a shared immutable map, so a caller that tries to add to it
		// gets UnsupportedOperationException.
		return Collections.emptyMap();
	}
}
