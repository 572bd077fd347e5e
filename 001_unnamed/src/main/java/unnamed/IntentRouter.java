/*
 * Maps an incoming intent to an Action that the caller runs later. resolve tries sources in a
 * fixed order and stops at the first that yields an action: a protected-intent resolver, app-link
 * data, a deep-link handler for the data URI, the generic IntentResolvers, a dispatch on the
 * action string, and finally notification extras. Most returned actions only post EventBus events
 * or open UI inside execute(). A few effects happen during resolve itself: shortcut launch events
 * in openUrlIntent, and recording a notification open through the lazily built DataStore.
 * withAssistExtra rewrites assist intents before they are routed.
 */
package unnamed;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.opera.android.AssistOperation;
import com.opera.android.GenericShortcutLaunchEvent;
import com.opera.android.ProtectedIntentHandler;
import com.opera.android.ResetUIOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.deeplinks.DeeplinkResolutionEvent;
import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.android.mediaplayer.AudioMediaPlayerEvent;
import com.opera.android.notifications.FacebookShortcutLaunchEvent;
import com.opera.android.notifications.favoritebar.FavoriteBarEvent;
import com.opera.android.search.SearchOperation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class determining which {@link Action} to run on the basis of
 * a given intent.
 */
public class IntentRouter {

    /**
     * Action resolved from an intent.
     */
    public interface Action {
        /**
         * resolve only builds the work; nothing in it happens until the caller invokes this.
         */
        void execute();
    }

    public static class NoOpAction implements IntentRouter.Action {
        @Override
        public void execute() {
            // Intentionally empty
        }
    }

    /**
     * Compound action containing multiple eventbus events.
     */
    public static class ActionList implements IntentRouter.Action {
        /**
         * Event objects of any type; execute posts them in insertion order.
         */
        public final ArrayList<Object> items = new ArrayList<>();

        public ActionList(Object action) {
            items.add(action);
        }

        /**
         * Starts with no events, so execute posts nothing unless items are added.
         */
        public ActionList() {}

        @Override
        public void execute() {
            for (Object action : items)
                EventBus.post(action);
        }
    }

    /**
     * Compound action containing multiple eventbus events,
     * preceded by a {@link ResetUIOperation}.
     */
    public static class ResetUiAction extends IntentRouter.ActionList {
        public ResetUiAction(Object action) {
            super(action);
        }

        @Override
        public void execute() {
            // The reset is posted before the list's own events, so subscribers see it first.
            EventBus.post(new ResetUIOperation(null));
            super.execute();
        }
    }

    /**
     * Supplies the DataStore that records notification opens. resolve reaches it through get()
     * only in the pre-API-23 branch.
     */
    public LazyTask<DataStore> lazyDispatcher = new LazyTask<DataStore>() {
        @Override
        public DataStore compute() {
            return new DataStore(new StoreFactory(AppServices.appContext, new OperationTypes(AppServices.appContext)));
        }
    };

    /**
     * Replaces an assist intent with a fresh one carrying the foreground flag.
     */
    public Intent withAssistExtra(Intent intent, boolean activityInForeground) {
        boolean isAssistIntent = false;
        if (intent != null) {
            String action = intent.getAction();
            // Only the platform assist action qualifies; a null intent or null action leaves the
            // input unchanged.
            if (action != null && action.equals("android.intent.action.ASSIST")) {
                isAssistIntent = true;
            }
        }
        if (isAssistIntent) {
            // The replacement keeps just the action and the foreground extra, so the original's
            // data, other extras and flags are dropped. resolve later reads this extra, defaulting
            // to false.
            intent = new Intent("android.intent.action.ASSIST");
            intent.putExtra("com.opera.android.extra.ACTIVITY_IN_FOREGROUND", activityInForeground);
        }
        return intent;
    }

    /**
     * Creates command object describing what to do depending on the
     * contents of passed intent.
     */
    public IntentRouter.Action resolve(Intent intent, ActivityBase currentActivity) {
        // Returns before sanitizing, so a null intent never reaches any handler.
        if (intent == null) {
            return null;
        }

        // Sanitized first, so every handler below reads cleaned extras.
        IntentUtils.sanitizeExtras(intent);

        // The protected handler's result takes precedence over every check below.
        IntentRouter.Action action = ProtectedIntentHandler.resolveIntent(intent);
        if (action != null) {
            return action;
        }

        // App Links data may carry its own target URL
        if (intent.getBundleExtra("al_applink_data") != null) {
            Bundle applinkData = intent.getBundleExtra("al_applink_data");
            Uri uri;
            // A target_url inside the app-link bundle wins; otherwise the intent's own data URI is
            // used.
            if (applinkData != null &&
                applinkData.getString("target_url") != null) {
                uri = Uri.parse(applinkData.getString("target_url"));
            } else {
                uri = intent.getData();
            }
            // Returned even when uri is null, so the app-link case never falls through to the
            // checks below.
            return () -> {
                // Resolution is deferred to execute time. A missing URI still posts an event,
                // carrying no target.
                DeepLinkTarget target = uri == null
                        ? null
                        : DeepLinkTarget.fromUri(uri.toString());

                EventBus.post(new DeeplinkResolutionEvent(target, LoadMode.REGULAR));
            };
        }

        String uriString = intent.getDataString();
        // Only a non-empty data string is offered to the deep-link handler; null and "" skip it.
        action = TextUtils.isEmpty(uriString)
                ? null
                : AppUtils.resolveDeeplinkHandler(uriString);
        if (action != null) {
            return action;
        }

        action = IntentResolvers.resolve(intent);
        if (action != null) {
            return action;
        }

        String intentAction = intent.getAction();

        // An intent without an action is treated as a plain URL open.
        if (intentAction == null) {
            return openUrlIntent(intent);
        }

        // In this chain, a branch that finds nothing usable does not return, so control falls
        // through to the notification-extras handling below.
        if (intentAction.equals(Intent.ACTION_WEB_SEARCH)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null) {
                return resetUiAction(new SearchOperation(query));
            }
        } else if (intentAction.equals("android.speech.action.VOICE_SEARCH_RESULTS")) {
            ArrayList<String> matches = intent.getStringArrayListExtra("android.speech.extras.VOICE_SEARCH_RESULT_STRINGS");
            // Only the first recognized phrase is searched; a missing or empty list, or a null
            // first entry, falls through.
            if (matches != null && !matches.isEmpty() && matches.get(0) != null) {
                String query = matches.get(0);
                return resetUiAction(new SearchOperation(query));
            }
        } else if (intentAction.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                intentAction.equals(Intent.ACTION_VIEW) ||
                intentAction.equals(Intent.ACTION_MAIN)) {
            return openUrlIntent(intent);
        } else if (intentAction.equals("com.opera.android.action.SHOW_DOWNLOADS")) {
            return DownloadNotifierReceiver.buildShowDownloadsAction(intent);
        } else if (intentAction.equals("com.opera.android.qr.show")) {
            // The share dialog's QR item: the URL drawn as a QR code, in a dialog.
            String url = intent.getDataString();
            // Singleton.instance is created on first use, and the bitmap is generated from url
            // only when the action runs.
            return () -> {
                if (Singleton.instance == null) {
                    Singleton.instance = new Singleton();
                }
                ImageView image = new ImageView(currentActivity);
                image.setImageBitmap(Singleton.instance.generateDefault(url));
                Dialog dialog = new Dialog(currentActivity);
                dialog.setContentView(image);
                dialog.show();
            };
        } else if (intentAction.equals("com.opera.android.action.SHOW_AUDIO")) {
            return new ActionList(new AudioMediaPlayerEvent(AudioPlayerState.SHOW));
        } else if (intentAction.equals("android.intent.action.ASSIST")) {
            // Reads the flag that withAssistExtra stored; an intent without it counts as not in
            // the foreground.
            boolean inForeground = intent.getBooleanExtra("com.opera.android.extra.ACTIVITY_IN_FOREGROUND", false);
            return new ActionList(new AssistOperation(inForeground));
        } else if (intentAction.equals("com.opera.android.action.OPEN_DOWNLOAD")) {
            return new Action() {
                @Override
                public void execute() {
                    DownloadNotifierReceiver.openDownload(AppServices.appContext, intent, false);
                }
            };
        } else if (intentAction.equals("com.opera.android.action.ACTIVATE_SHORTCUT")) {
            return openUrlIntent(intent);
        } else if (intentAction.equals("com.opera.android.action.OPEN_FILE_SHARING")) {
            return () -> {
                WeakReference<ActivityBase> new_act = new WeakReference<>(currentActivity);

                FileSharingHandler manager = AppServices.getFileSharingManager();

                final ActivityBase act = new_act.get();
                // Falls back to the application-context overload when the activity reference is
                // empty or showForActivity returns false.
                if (act == null || !manager.showForActivity(act)) {
                    manager.show(AppServices.appContext, null, null);
                }
            };
        } else if (intentAction.equals("com.opera.android.action.OPEN_AD_URL")) {
            String url = extractUrl(intent);
            // An empty or unsafe URL returns null here, so this action never reaches the extras
            // handling.
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            // Reject wrong links
            if (!IntentUtils.isSafeUrl(url)) {
                return null;
            }

            BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
            // Marks the navigation as ad-driven rather than external.
            builder.reason = Browser.NavigationReason.Ad;
            return resetUiAction(builder.build());
        } else if (intentAction.equals("com.opera.android.action.ACTIVATE_FAVORITE")) {
            Bundle bundle = intent.getExtras();
            // Without extras no favorite can be described, so the result is null.
            if (bundle == null) {
                return null;
            }

            FavoriteShortcutFactory shortcutFactory = null;
            IntentUtils.IntentOrigin favoriteIntentOrigin = IntentUtils.getOrigin(intent);
            // A missing key gives -1. A type matching none of the three values leaves the factory
            // null, and resolve falls through.
            int barType = bundle.getInt("fav_bar_type", -1);
            if (barType == FavoriteShortcutFactory.FavoriteBarType.SHOW_FAVORITE.value) {
                long favoriteId = bundle.getLong("fav_bar_id", -1L);
                String url = bundle.getString("fav_bar_url", "");
                // Needs either a real id or a non-empty URL; id -1 together with url "" creates
                // nothing.
                if (favoriteId != -1L || !TextUtils.isEmpty(url)) {
                    shortcutFactory = new OpenFavoriteOperation(favoriteId, url, favoriteIntentOrigin);
                }
            } else if (barType == FavoriteShortcutFactory.FavoriteBarType.SHOW_ADS.value) {
                int adType = bundle.getInt("fav_bar_ad_type", -1);
                String url = bundle.getString("fav_bar_url", "");
                if (adType != -1 && !TextUtils.isEmpty(url)) {
                    shortcutFactory = new AdFavoriteAction(AdTypeMapper.fromValue(adType), url, favoriteIntentOrigin);
                }
            } else if (barType == FavoriteShortcutFactory.FavoriteBarType.SHOW_UI.value) {
                shortcutFactory = new UiFavoriteAction(favoriteIntentOrigin);
            }

            if (shortcutFactory != null) {
                // Copied into a final local so the anonymous Action can capture it.
                FavoriteShortcutFactory factory = shortcutFactory;
                return new Action() {
                    @Override
                    public void execute() {
                        FavoriteShortcutFactory op = factory;
                        // Posts only when the factory is enabled and its origin is the favorites
                        // bar. Ordinals 0, 1 and 2 select DOUBLE, SINGLE and NONE scrolling; any
                        // other ordinal posts nothing.
                        if (op.isEnabled() && IntentUtils.IntentOrigin.FAVORITES_BAR.equals(op.favoriteTarget)) {
                            switch (op.getBarType().ordinal()) {
                                case 0:
                                    EventBus.post(new FavoriteBarEvent(ScrollMode.DOUBLE));
                                    break;
                                case 1:
                                    EventBus.post(new FavoriteBarEvent(ScrollMode.SINGLE));
                                    break;
                                case 2:
                                    EventBus.post(new FavoriteBarEvent(ScrollMode.NONE));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };
            }
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Below API level 23 the notification id is reported from the extras
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // -1 is the default for a missing id, so only a present id is reported as opened.
                int notificationId = extras.getInt("id", -1);
                if (notificationId != -1) {
                    lazyDispatcher.get().onNotificationOpened(notificationId);
                }
            }

            NotificationAction parsedAction;
            try {
                // intentAction cannot be null here because that case returned earlier. The string
                // switch compares with equals.
                switch (intentAction) {
                    case "com.opera.android.action.OPEN_URL": {
                        parsedAction = new OpenUrlAction(extras);
                        break;
                    }
                    case "com.opera.android.action.SHOW_UI": {
                        parsedAction = new DefaultActionRequest(extras);
                        break;
                    }
                    default: {
                        parsedAction = NotificationFactory.fromAction(intentAction, extras);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Malformed notification extras yield no action instead of propagating the
                // exception.
                parsedAction = null;
            }

            if (parsedAction != null) {
                NotificationAction entity = parsedAction;
                return new Action() {
                    @Override
                    public void execute() {
                        // The click is handled only when the action runs, not during resolve.
                        entity.handleClick();
                    }
                };
            }
        }

        // Reached when no source produced an action.
        return null;
    }

    public final IntentRouter.Action resetUiAction(Object action) {
        return new ResetUiAction(action);
    }

    /**
     * Methods which converts intent to url.
     *
     * @return The intent's data string, or null for a missing intent or a show-downloads intent.
     */
    public String extractUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        // Downloads intents carry data that must not be opened as a page.
        if ("com.opera.android.action.SHOW_DOWNLOADS".equals(action))
            return null;

        return intent.getDataString();
    }

    /**
     * Rejects the intent when the URL is empty, unsafe, or the extra forbids opening a tab, in
     * that order. Shortcut launch events are posted during this call, not when the returned action
     * runs.
     */
    public final IntentRouter.Action openUrlIntent(Intent intent) {
        String url = extractUrl(intent);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Reject wrong links
        if (!IntentUtils.isSafeUrl(url)) {
            return null;
        }

        // Create tab is controlled by extra
        if (intent.getBooleanExtra("com.opera.android.extra.DO_NOT_OPEN_TAB", false)) {
            return null;
        }

        boolean isFacebookShortcut = intent.getBooleanExtra("fb_shortcut", false);
        boolean isOperaShortcut = intent.getBooleanExtra("opr_shortcut", false);
        boolean isShortcut = isFacebookShortcut || isOperaShortcut;
        // The fb_shortcut flag always navigates to the fixed speed-dial URL, whatever data the
        // intent carried.
        if (isFacebookShortcut && !"https://m.facebook.com/?ref=opera_speed_dial".equals(url)) {
            url = "https://m.facebook.com/?ref=opera_speed_dial";
        }
        if (isFacebookShortcut) {
            EventBus.post(new FacebookShortcutLaunchEvent());
        }
        if (isOperaShortcut) {
            EventBus.post(new GenericShortcutLaunchEvent());
        }

        // Every about: URL is mapped to the same internal about page.
        if (url.startsWith("about:"))
            url = "opera://about/";

        boolean isFacebookIntent = IntentUtils.IntentOrigin.FACEBOOK.equals(IntentUtils.getOrigin(intent));
        boolean isFacebookUrl = UrlUtils.isHttpsFacebookUrl(url);
        // Shortcuts and https URLs that UrlUtils classifies as Facebook URLs get the URL as their
        // title.
        boolean isShortcutOrIntent = isShortcut || isFacebookUrl;

        String packageName = intent.getStringExtra("com.android.browser.application_id");
        // A missing application id counts as third-party. The reload mode is then set, as it also
        // is for the FACEBOOK origin and for shortcuts.
        boolean isThirdParty = packageName == null || !packageName.equals(AppServices.appContext.getPackageName());
        boolean invalidateContent = isThirdParty || isFacebookIntent || isShortcut;

        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
        builder.reason = Browser.NavigationReason.External;
        builder.targetMode = BrowserGotoOperation.TargetMode.DEFAULT;
        builder.setReloadMode(invalidateContent);

        if (isShortcutOrIntent) {
            builder.title = url;
        }

        resetUiAction(builder.build());
        // The returned action posts a reset before the navigation.
        return resetUiAction(builder.build());
    }

}
