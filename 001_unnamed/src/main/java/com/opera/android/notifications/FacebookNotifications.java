/*
 * Registers this device's Firebase push token with Facebook so the signed-in Facebook user gets
 * push notifications, and removes that registration when notifications can no longer be shown. The
 * user id comes from the c_user cookie. It is read either from the private java.net CookieManager
 * that FacebookCookieCache fills from storage (the OBML engine) or from the WebView cookie jar,
 * and applyUserId decides which source wins. Registering is a chain of HTTP steps: sendFcmToken
 * posts the token to the Graph nonuserpushtokens endpoint, registerRemote posts to /push/register,
 * and a signed URL taken from the response header may then be fetched; unregister runs the same
 * pattern against /push/unregister. The state field lets only one chain run at a time,
 * pendingState queues the next one, and finishRequest ends a chain and starts the queued one. A
 * Handler message re-checks the stored token once a day.
 */
package com.opera.android.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.opera.android.UsedByNative;
import com.opera.android.browser.Browser;
import com.opera.android.browser.ClearCookiesAndDataOperation;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.settings.SettingsManager;
import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.mini.nativc.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppServices;
import unnamed.PackageUtils;
import unnamed.MultipartRequest;
import unnamed.SessionTracker;
import unnamed.RecommendedSettings;
import unnamed.BrowserView;
import unnamed.PopupRequest;
import unnamed.MainThreadUtils;
import unnamed.AppUtils2;
import unnamed.BuilderUtil;
import unnamed.HttpClient;
import unnamed.BrowserUtils;
import unnamed.UrlUtils;
import unnamed.Timed;
import unnamed.CookieEntry;
import unnamed.LeanplumManager;
import unnamed.NewsFeedUtils;
import unnamed.NotificationState;
import unnamed.FacebookRegistrationCallback;
import unnamed.PopupCallback;
import unnamed.RequestHeaders;
import unnamed.StorageFiles;
import unnamed.HttpResponse;
import unnamed.EventBus;
import unnamed.Request;
import unnamed.BrowserTab;
import unnamed.PrefCategory;
import unnamed.PushChannel;
import unnamed.StringPairCallback;
import unnamed.JsonResponseHandler;
import unnamed.Warmup;
import unnamed.StringMap;
import unnamed.Dispatcher;
import unnamed.PendingRegistration;
import unnamed.PermissionPrompt;

public class FacebookNotifications {
    /**
     * How long scheduleAutoRegister waits before its queued popup is shown or cancelled: 30
     * seconds, that is 30000 ms.
     */
    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Warmup category under which FacebookCookieCache is created, stored and looked up again by
     * initCookieCache.
     */
    public static final PushChannel COOKIE_CATEGORY = PushChannel.FACEBOOK_COOKIES;
    /** The server asked in place of graph.facebook.com and www.facebook.com (scheme and host). */
    public static final String SERVER_SETTING = "facebook.server";
    /**
     * scheduleNextUpdate acts only when at least 12 hours have passed since the stored
     * "last_message_time".
     */
    private static final long REGISTER_LIFETIME_MS = TimeUnit.HOURS.toMillis(12);
    /**
     * scheduleNextUpdate also needs at least 48 hours since the token was last sent, as recorded
     * in "fcm_token_time".
     */
    private static final long TOKEN_LIFETIME_MS = TimeUnit.HOURS.toMillis(48);
    /**
     * Period of the update check: "next_update" is written as now plus one day, and message 3 is
     * posted with the same delay.
     */
    private static final long TOKEN_RETRY_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    /**
     * Result of reading the stored cookie file. cookies holds the store's earlier cookies that the
     * file did not replace, which applyCookies then deletes from the WebView. cookieStrings holds
     * one cookie string per stored cookie, ready for the WebView jar.
     */
    public static class CookieSnapshot {
        public List<HttpCookie> cookies;
        public List<String> cookieStrings;
    }

    /**
     * The value held in state is the network chain now running; the value held in pendingState is
     * the chain queued behind it. NONE means idle or nothing queued.
     */
    public enum PendingState {
        NONE,
        REGISTER,
        UNREGISTER
    }

    /**
     * Handles messages posted to handler: what 1 registers, 2 unregisters and 3 runs the daily
     * token check. Any other value returns false, so the Handler treats the message as unhandled.
     */
    public class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                registerNow();
            } else if (msg.what == 2) {
                unregisterNow();
            } else if (msg.what == 3) {
                scheduleNextUpdateNow();
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * First step of registration: a form-data POST of the push token to the Graph
     * nonuserpushtokens endpoint, authorized by an app access token and not by the user's cookies.
     * The system property SERVER_SETTING can replace the scheme and host.
     */
    public static class NonUserTokenRequest extends MultipartRequest {
        public final String deviceId;
        public final String fcmToken;

        public NonUserTokenRequest(String deviceId, String fcmToken) {
            // The URL is built once, in the constructor, so setting the property later does not
            // change a request that already exists.
            super(System.getProperty(SERVER_SETTING, "https://graph.facebook.com") + "/v3.0/YOUR_FB_APP_ID/nonuserpushtokens");
            this.deviceId = deviceId;
            this.fcmToken = fcmToken;
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            addOperaMiniHeader(headers);
        }

        @Override
        public void addParameters(StringPairCallback callback) {
            callback.add("access_token", "YOUR_FB_APP_ID|YOUR_FB_APP_SECRET");
            callback.add("device_id", deviceId);
            // Locale.toString gives forms like "en_US".
            callback.add("locale", Locale.getDefault().toString());
            callback.add("token", fcmToken);
            callback.add("push_url", "https://fcm.googleapis.com/fcm/send");
        }
    }

    /**
     * Turns a JSON body with "success" and "message" fields into TokenCallback calls. True calls
     * onSuccess. False posts RegistrationErrorEvent and passes the message to onError. Errors
     * reported by the transport go to onFailure with their userVisible flag.
     */
    public static class TokenResponseHandler
            extends JsonResponseHandler.JsonCallback {
        public final TokenCallback callback;

        public interface TokenCallback {
            void onSuccess();
            void onError(String error);
            void onFailure(boolean userVisible, String error);
        }

        public TokenResponseHandler(TokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onJson(JSONObject data) throws JSONException {
            // getBoolean throws JSONException when "success" is missing or is not a boolean, and
            // getString does the same for a missing "message". The exception leaves onJson and
            // goes to JsonResponseHandler; neither callback runs.
            if (data.getBoolean("success")) {
                callback.onSuccess();
            } else {
                EventBus.post(new RegistrationErrorEvent());
                callback.onError(data.getString("message"));
            }

            return true;
        }

        @Override
        public void onError(boolean userVisible, String error) {
            callback.onFailure(userVisible, error);
        }
    }

    /**
     * Result of a /push/register or /push/unregister call. onToken gets the absolute signed URL,
     * or null when the response had no signed-URL header.
     */
    public interface PushCallback {
        void onToken(String signedUrl);

        void onError(boolean userVisible, String error);
    }

    /**
     * Base for the register and unregister calls. It sends the app header, then the user's cookies
     * for url, and the push token as a parameter. The cookies come from the given CookieManager
     * or, when that is null, from the WebView jar.
     */
    public class PushRequest extends Request {
        public final String pushToken;
        public final CookieManager cookieManager;

        public PushRequest(String url, String pushToken, CookieManager cookieManager) {
            super(url);
            this.pushToken = pushToken;
            this.cookieManager = cookieManager;
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            addOperaMiniHeader(headers);
            addCookieHeaders(headers, url, cookieManager);
        }

        @Override
        public void addParameters(StringPairCallback callback) {
            callback.add("access_token", "YOUR_FB_APP_ID|YOUR_FB_APP_SECRET");
            callback.add("push_token", pushToken);
        }

        /**
         * One handler per request. onBodyReceived keeps the X-FB-Signed-URL header, and onJson
         * reads that kept value once success is known.
         */
        public class PushResponseHandler extends JsonResponseHandler.JsonCallback {
            public final PushCallback callback;
            public String signedUrl;

            public PushResponseHandler(PushCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onBodyReceived(HttpResponse response) {
                signedUrl = response.getHeader("X-FB-Signed-URL");
            }

            @Override
            public boolean onJson(JSONObject data) throws JSONException {
                if (data.getBoolean("success")) {
                    String requestUrl = null;
                    if (signedUrl != null) {
                        try {
                            requestUrl = new URL(new URL(url), signedUrl).toString();
                        } catch (MalformedURLException e) {
                            // A header that cannot be parsed is reported as an error the user does
                            // not see, and onToken is not called.
                            callback.onError(false, "Malformed signed URL: " + signedUrl);
                            return true;
                        }
                    }

                    // requestUrl is still null here when the header was absent, and callers treat
                    // that as "no signed step needed".
                    callback.onToken(requestUrl);
                } else {
                    EventBus.post(new RegistrationErrorEvent());
                    callback.onError(false, data.getString("message"));
                }

                return true;
            }

            @Override
            public void onError(boolean userVisible, String error) {
                callback.onError(userVisible, error);
            }
        }
    }

    /**
     * Unregister call: the base push request, sent to /push/unregister with only the access token
     * and the push token.
     */
    public class UnregisterRequest extends PushRequest {
        public UnregisterRequest(String pushToken, CookieManager cookieManager) {
            super(System.getProperty(SERVER_SETTING, "https://www.facebook.com") + "/push/unregister", pushToken, cookieManager);
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            super.addHeaders(headers);
            addOperaMiniHeader(headers);
        }
    }

    /**
     * Register call: the base parameters plus device, OS and app version details, sent to
     * /push/register.
     */
    public class RegisterRequest extends PushRequest {
        public final Context context;
        public final String deviceId;

        public RegisterRequest(Context context, String deviceId, String pushToken,
                               CookieManager cookieManager) {
            super(System.getProperty(SERVER_SETTING, "https://www.facebook.com") + "/push/register", pushToken, cookieManager);

            this.context = context;
            this.deviceId = deviceId;
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            super.addHeaders(headers);
            addOperaMiniHeader(headers);
        }

        @Override
        public void addParameters(StringPairCallback callback) {
            super.addParameters(callback);
            callback.add("device_id", deviceId);
            callback.add("push_url", "https://fcm.googleapis.com/fcm/send");
            callback.add("device_model", Build.MODEL);
            callback.add("os_version", Build.VERSION.RELEASE);

            // app_version is added only when the app's own package info is found.
            PackageInfo browserInfo = PackageUtils.getOwnPackageInfo(context);
            if (browserInfo != null) {
                callback.add("app_version",
                        Integer.toString(PackageUtils.getVersionCode(browserInfo)));
            }

            // The version code and name for com.facebook.katana, and below for com.facebook.orca,
            // are sent only when getPackageInfo2 returns info for that package; otherwise both
            // keys are left out.
            PackageInfo katanaInfo =
                    PackageUtils.getPackageInfo2(context, "com.facebook.katana");
            if (katanaInfo != null) {
                callback.add("katana_version_code",
                        Integer.toString(PackageUtils.getVersionCode(katanaInfo)));
                callback.add("katana_version_name", katanaInfo.versionName);
            }

            PackageInfo orcaInfo = PackageUtils.getPackageInfo2(context, "com.facebook.orca");
            if (orcaInfo != null) {
                callback.add("orca_version_code",
                        Integer.toString(PackageUtils.getVersionCode(orcaInfo)));
                callback.add("orca_version_name", orcaInfo.versionName);
            }
        }
    }

    /**
     * Fetches the signed URL returned by a register or unregister call, with cookie headers and no
     * parameters. buildWithCallback reads the reply as the same success/message JSON that
     * TokenResponseHandler handles.
     */
    public class SignedUrlRequest extends Request {
        public final CookieManager cookieManager;

        public SignedUrlRequest(String url, CookieManager cookieManager) {
            super(url);
            this.cookieManager = cookieManager;
        }

        @Override
        public void addHeaders(RequestHeaders headers) {
            addOperaMiniHeader(headers);
            addCookieHeaders(headers, url, cookieManager);
        }

        @Override
        public void addParameters(StringPairCallback callback) {
            // No parameters
        }

        public HttpClient.RequestConfig buildWithCallback(TokenResponseHandler.TokenCallback callback) {
            return build(new JsonResponseHandler(new TokenResponseHandler(callback), "for (;;);"));
        }
    }

    /**
     * Posted on the EventBus each time a response reports "success" as false, before the error
     * callback runs.
     */
    public static class RegistrationErrorEvent {
        public RegistrationErrorEvent() {}
    }

    /**
     * Warmup-backed loader for the stored Facebook cookies. Each read replaces the contents of the
     * outer cookieManager's store. On load or change, it copies the cookies into the WebView when
     * auto-register is enabled and then works out the OBML user again.
     */
    public class FacebookCookieCache extends Warmup {
        public FacebookCookieCache() {
            super(COOKIE_CATEGORY, StorageFiles.StorageType.GENERAL, "facebookCookies", 0);
        }

        @Override
        public Object createDefault() {
            CookieSnapshot snapshot = new CookieSnapshot();
            snapshot.cookies = Collections.emptyList();
            snapshot.cookieStrings = Collections.emptyList();
            return snapshot;
        }

        @SuppressLint("JavaNetURIParseConstructor")
        @Override
        public Object readContent(InputStream stream, int version, int count) throws IOException {
            return readCookies(stream);
        }

        @Override
        public Object decode(byte[] data) throws IOException {
            return readCookies(new ByteArrayInputStream(data));
        }

        @SuppressLint("JavaNetURIParseConstructor")
        public CookieSnapshot readCookies(InputStream stream)
                throws IOException {
            CookieStore cookieStore = cookieManager.getCookieStore();
            URI uri;
            try {
                uri = new URI("https://www.facebook.com/");
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }

            CookieSnapshot data = new CookieSnapshot();
            // Keep the previous cookies so they can be removed from the webview later
            data.cookies = new ArrayList<>(cookieStore.get(uri));
            cookieStore.removeAll();

            // Layout: a short count, then per cookie a short length followed by that many bytes.
            // Those bytes hold the name, value and path strings, an unsigned-int expiry in seconds
            // and a secure flag. Because each record is read into its own stream, the outer stream
            // always moves on by exactly the stated length.
            int count = BrowserUtils.readShort(stream);
            data.cookieStrings = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ByteArrayInputStream cookieStream = new ByteArrayInputStream(
                        BrowserUtils.readFully(stream, BrowserUtils.readShort(stream)));
                String name = BrowserUtils.readString(cookieStream);
                String value = BrowserUtils.readString(cookieStream);
                String path = BrowserUtils.readString(cookieStream);
                long expiration = BrowserUtils.readUnsignedInt(cookieStream);
                boolean secure = BrowserUtils.readBoolean(cookieStream);

                HttpCookie cookie = new HttpCookie(name, value);
                if (!TextUtils.isEmpty(path)) {
                    cookie.setPath(path);
                }
                // Every cookie gets the host of the fixed URI as its domain, whatever the file
                // held.
                cookie.setDomain(uri.getHost());

                // The expiry is absolute seconds, while max-age is the seconds left. Example: an
                // expiry 600 s from now gives 600; an expiry already past gives 1, not zero or a
                // negative number. An expiry of 0 makes a session cookie (-1).
                if (expiration > 0) {
                    cookie.setMaxAge(Math.max(1,
                            expiration - (System.currentTimeMillis() / 1000)));
                } else {
                    cookie.setMaxAge(-1);
                }
                cookie.setSecure(secure);
                cookie.setVersion(0);

                cookieStore.add(uri, cookie);

                // Remove existing cookie for the same name+path
                for (Iterator<HttpCookie> iterator = data.cookies.iterator();
                        iterator.hasNext(); ) {
                    HttpCookie existingCookie = iterator.next();

                    // An old cookie with the same name and path is dropped from the delete list
                    // because the new one overwrites it. Example: old c_user at "/" and xs at "/",
                    // file holds c_user at "/": data.cookies ends as [xs].
                    if (existingCookie.getName().equals(cookie.getName())
                            && TextUtils.equals(existingCookie.getPath(), cookie.getPath())) {
                        iterator.remove();
                    }
                }

                // The WebView string uses the ".facebook.com" domain and the expiry in
                // milliseconds, with a negative value clamped to 0, followed by ";MaxAge=" and the
                // max-age worked out above.
                data.cookieStrings.add(new CookieEntry(cookie.getName(),
                        cookie.getValue(), ".facebook.com", cookie.getPath(),
                        cookie.getSecure(), Math.max(0, expiration) * 1000,
                        true).toString() + ";MaxAge=" + cookie.getMaxAge());
            }

            return data;
        }

        @Override
        public void onContentLoaded(Object object) {
            CookieSnapshot snapshot = (CookieSnapshot) object;
            SessionTracker.enableFlags(1048576);
            if (isAutoRegisterEnabled()) {
                applyCookies(FacebookNotifications.this, snapshot.cookieStrings, snapshot.cookies);
            }

            cookiesLoaded = true;
            tryRefresh(FacebookNotifications.this);
            // notify is true, so a newly found OBML user can send the push token at once.
            applyObmlUser(true);
        }

        @Override
        public void onContentChanged(Object object) {
            CookieSnapshot snapshot = (CookieSnapshot) object;

            if (isAutoRegisterEnabled()) {
                applyCookies(FacebookNotifications.this, snapshot.cookieStrings, snapshot.cookies);
            }

            applyObmlUser(true);
        }
    }

    /**
     * On the first call it only records the token, which may be null, and runs tryRefresh. On
     * later calls, null unregisters and then drops the token; a different token registers again;
     * the same token does nothing.
     */
    public class FirebaseTokenListener implements FirebaseManager.TokenListener {
        @Override
        public void onTokenChanged(String token) {
            if (!tokenReceived) {
                tokenReceived = true;
                pushToken = token;
                tryRefresh(FacebookNotifications.this);
                return;
            }

            if (token == null) {
                // unregister returns early when pushToken is null, so it has to run before the
                // field is cleared.
                unregisterNow();
                pushToken = null;
            } else if (!token.equals(pushToken)) {
                // The token changed while a register or unregister was in flight. The flag makes
                // retryState end that request early, and it queues a register, so the new token
                // is registered once that request ends.
                if (pushToken != null && state != PendingState.NONE) {
                    stateChangePending = true;
                    pendingState = PendingState.REGISTER;
                }

                pushToken = token;
                registerNow();
            }
        }
    }

    /**
     * When the WebView jar becomes usable, this pushes the cookies that applyCookies queued while
     * it was not. The pending fields are cleared before the call so that applyCookies does not
     * merge the same lists back in.
     */
    public final class WebviewCookieListener implements NotificationState.Listener {
        @Override
        public void setWebviewEnabled(boolean enabled) {
            webviewCookiesEnabled = enabled;
            if (webviewCookiesEnabled && pendingCookieStrings != null) {
                List<String> cookieStrings = pendingCookieStrings;
                List<HttpCookie> cookies = pendingCookies;
                pendingCookieStrings = null;
                pendingCookies = null;
                applyCookies(FacebookNotifications.this, cookieStrings, cookies);
            }
        }
    }

    /**
     * Gives native code the app id and this device's id, in that order.
     */
    @UsedByNative
    public static String[] getObmlStrings() {
        return new String[] {"YOUR_FB_APP_ID", AppUtils2.getDeviceId()};
    }

    /**
     * Registered on the EventBus by tryRefresh; it keeps the current user and any queued popup in
     * step with browsing.
     */
    public class BrowserEventListener {
        @Timed
        public void onTabLoadingChanged(TabLoadingStateChangedEvent event) {
            // Reacts only once a tab has finished loading.
            if (!event.loading) {
                handleWebviewTab(event.tab);
                BrowserTab tab = event.tab;
                if (!isPrivateTab(tab)) {
                    String url = tab.getUrl();
                    if (UrlUtils.isFacebookUrl(url)) {
                        AppServices.getSmartCompression().onUrlVisited(AppServices.appContext, url);
                        // Show a pending popup right away instead of waiting for the timeout
                        if (autoRegisterTimeout != null) {
                            MainThreadUtils.mainHandler.removeCallbacks(autoRegisterTimeout);
                            autoRegisterTimeout.run();
                        }
                    }
                }
            }
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            handleWebviewTab(event.tab);
        }

        @Timed
        public void onPopupClosed(FacebookPopup.FacebookPopupClosedEvent event) {
            // Cleared so that onRegisterSuccess shows its toast again once no popup is open.
            popupShown = false;
        }

        @Timed
        public void onCookiesCleared(ClearCookiesAndDataOperation operation) {
            // After cookies are cleared, the user is looked up again; with no c_user left,
            // applyUserId clears the current user.
            updateSourceMode();
        }
    }

    public final Context context;
    public final CookieManager cookieManager;

    /**
     * Built with the Handler(Callback) constructor, so it runs MessageCallback on the looper of
     * the thread that creates this object.
     */
    public final Handler handler;
    public FirebaseTokenListener tokenListener;
    public FacebookCookieCache cookieCache;
    /**
     * Mirrors NotificationState's flag. While it is false, WebView cookies are neither read nor
     * written: getWebviewUserId returns null and applyCookies queues.
     */
    public boolean webviewCookiesEnabled;
    /**
     * Old cookies waiting to be deleted from the WebView. Successive loads append to this list,
     * while pendingCookieStrings keeps only the latest set.
     */
    public List<HttpCookie> pendingCookies;
    public List<String> pendingCookieStrings;
    /**
     * The delayed popup check posted on the main handler by scheduleAutoRegister; null when none
     * is waiting.
     */
    public Runnable autoRegisterTimeout;
    public PendingState state = PendingState.NONE;

    /**
     * Set by the first token callback even when that token is null; tryRefresh waits on it.
     */
    public boolean tokenReceived;
    public String pushToken;
    /**
     * Engine whose c_user supplied the current user; null when there is none.
     * getCookieManagerForMode uses it to choose the cookie source.
     */
    public Browser.Engine browserMode;
    /**
     * If a register/unregister is requested while a request is ongoing, queue it so that it
     * happens once the request finishes.
     */
    public PendingState pendingState = PendingState.NONE;
    /**
     * Set when the token changes while a chain is in flight, so that retryState ends that chain at
     * its next step.
     */
    public boolean stateChangePending;
    /**
     * Work deferred by runWhenReady until a user id exists; applyUserId runs it in order.
     */
    public final ArrayList<Runnable> pendingActions = new ArrayList<>(1);
    public PopupRequest pendingPopup;
    public boolean autoRegisterEnabled = true;
    /**
     * Set by the first cookie load; tryRefresh waits on it.
     */
    public boolean cookiesLoaded;
    public boolean popupShown;

    /**
     * Runs a one-time preference migration, then wires up the Handler, the WebView-cookie listener
     * and the Firebase token listener. The cookie cache is not created here; initCookieCache must
     * be called before any registration can happen.
     */
    public FacebookNotifications(Context context) {
        MainThreadUtils.initialize();
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        int version = prefs.getInt("version", 0);
        // Moving to version 1 deletes the stored registration flag and sent token, so the next
        // check registers from scratch.
        if (version < 1) {
            SharedPreferences.Editor editor = prefs.edit();
            if (version < 1) {
                editor.remove("fb_push_reg");
                editor.remove("fcm_token");
            }
            editor.putInt("version", 1);
            editor.apply();
        }

        this.handler = new Handler(new MessageCallback());
        this.context = context;
        this.cookieManager = new CookieManager();
        WebviewCookieListener webviewListener = new WebviewCookieListener();

        NotificationState.listeners.add(webviewListener);
        // The listener is added after the flag may already have been set, so any value already
        // known is applied at once.
        Boolean cachedValue = NotificationState.enabled;
        if (cachedValue != null) {
            webviewListener.setWebviewEnabled(cachedValue);
        }

        if (tokenListener == null) {
            tokenListener = new FirebaseTokenListener();
            FirebaseManager firebaseManager = AppServices.getFirebaseManager();
            firebaseManager.addListener(FirebaseManager.ServiceType.FACEBOOK, tokenListener);

            // A cached token is delivered synchronously, so tokenReceived can already be true
            // before refresh asks Firebase for the latest token.
            String cachedToken = firebaseManager.getLastToken(FirebaseManager.ServiceType.FACEBOOK);
            if (cachedToken != null) {
                tokenListener.onTokenChanged(cachedToken);
            }

            firebaseManager.refresh(FirebaseManager.ServiceType.FACEBOOK);
        }
    }

    /**
     * Starts normal operation once the cookie cache exists, a token has arrived and the cookies
     * are loaded. Both the token listener and the cookie load call it, so whichever comes last
     * passes the check. It then looks up the user and either runs the due update check or
     * schedules it and syncs the registration.
     */
    public static void tryRefresh(FacebookNotifications instance) {
        if (instance.cookieCache == null || !instance.tokenReceived || !instance.cookiesLoaded) {
            return;
        }

        EventBus.register(instance.new BrowserEventListener());
        AppUtils2.setCurrentUser(0);
        SharedPreferences preferences =
                AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        // A stored "cookies" preference key is removed if present.
        if (preferences.contains("cookies")) {
            BuilderUtil.removePref(preferences, "cookies");
        }
        instance.updateSourceMode();
        boolean hasPendingUpdate = false;
        // Example: "next_update" never written reads 0, so diff is negative and the check runs
        // now. If it lies 2 hours ahead, message 3 is posted for 7200000 ms and syncRegistration
        // runs now.
        long diff = AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .getLong("next_update", 0) - System.currentTimeMillis();
        if (diff <= 0) {
            instance.scheduleNextUpdate();
            hasPendingUpdate = true;
        } else {
            instance.handler.sendEmptyMessageDelayed(3, diff);
        }
        // When the update check ran now, syncRegistration is skipped for this call.
        if (!hasPendingUpdate) {
            instance.syncRegistration();
        }
    }

    /**
     * Copies cookies into the WebView jar or, while that jar is disabled, queues them. On copy,
     * each stored cookie string is set, then each cookie in the old list is overwritten with value
     * "deleted", an expiry of 1 ms and MaxAge=-1, which removes it from the WebView.
     */
    public static void applyCookies(FacebookNotifications instance,
                                    List<String> cookieStrings, List<HttpCookie> cookies) {
        if (!instance.webviewCookiesEnabled) {
            if (instance.pendingCookies != null) {
                List<HttpCookie> allCookies =
                        new ArrayList<>(instance.pendingCookies.size() + cookies.size());
                allCookies.addAll(instance.pendingCookies);
                allCookies.addAll(cookies);
                instance.pendingCookies = allCookies;
            } else {
                // The first queued list is kept as given; only later calls allocate a merged copy.
                instance.pendingCookies = cookies;
            }
            // Unlike the old cookies, strings are not merged: the newest snapshot replaces any
            // queued one.
            instance.pendingCookieStrings = cookieStrings;
        } else {
            for (String cookie : cookieStrings) {
                android.webkit.CookieManager.getInstance()
                        .setCookie("https://www.facebook.com/", cookie);
            }
            for (HttpCookie cookie : cookies) {
                CookieEntry c = new CookieEntry(cookie.getName(), "deleted", ".facebook.com",
                        cookie.getPath(), cookie.getSecure(), 1, true);
                android.webkit.CookieManager.getInstance()
                        .setCookie("https://www.facebook.com/", c.toString() + ";MaxAge=-1");
            }
        }
    }

    /**
     * Sets the header whose value getFacebookHeaderValue builds from the app id and the device id.
     */
    public static void addOperaMiniHeader(RequestHeaders headers) {
        headers.setHeader("X-OperaMini-FB", getFacebookHeaderValue());
    }

    /**
     * Called after a chain step succeeds. If another state is queued or the token changed, it ends
     * this chain at once through finishRequest, which starts the queued work, and returns true so
     * the caller stops. Otherwise it returns false and the chain goes on.
     */
    public boolean retryState(PendingState requestState) {
        if (pendingState != PendingState.NONE || stateChangePending) {
            finishRequest(requestState, false);
            return true;
        }

        return false;
    }

    /**
     * Ends the running chain. state must be NONE before the queued action starts, or tryTransition
     * in sendFcmToken or unregister would only queue it again. A toast appears only for a failed
     * register with informUser set; its text depends on whether push is supported.
     */
    public void finishRequest(PendingState finishedState, boolean informUser) {
        state = PendingState.NONE;

        if (informUser && finishedState == PendingState.REGISTER) {
            Toast.makeText(context,
                    isPushSupported() ? R.string.facebook_notifications_error_toast_message
                            : R.string.facebook_notification_bar_error_toast_message,
                    Toast.LENGTH_SHORT).show();
        }

        stateChangePending = false;
        // Read and reset before dispatch, so an action that queues a new state is not wiped out
        // afterwards.
        PendingState queuedState = this.pendingState;
        this.pendingState = PendingState.NONE;
        switch (queuedState) {
            case NONE:
                break;

            case REGISTER:
                sendFcmToken();
                break;

            case UNREGISTER:
                unregister();
                break;
        }

        notifyChanged(false);
    }

    private void unregisterNow() {
        unregister();
    }

    /**
     * Final unregister step. A null or empty signed URL means the server needs no second call, so
     * the registration is marked removed at once. Otherwise the URL is fetched. Failures end the
     * chain through finishState, whose toast covers only register, so a failed unregister is only
     * logged.
     */
    public void unregisterSigned(String signedUrl) {
        if (TextUtils.isEmpty(signedUrl)) {
            onUnregisterSuccess();
            return;
        }

        ((Dispatcher) AppServices.getHttpClient()).enqueue(new SignedUrlRequest(signedUrl,
                getCookieManagerForMode())
                .buildWithCallback(new TokenResponseHandler.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        markUnregistered();
                    }

                    @Override
                    public void onError(String error) {
                        logUnregisterError(error);
                    }

                    @Override
                    public void onFailure(boolean userVisible, String error) {
                        logUnregisterError(error);
                    }

                    public void logUnregisterError(String error) {
                        Log.e("FBNot", "Unregister FB push (signed) failed: " + error);
                        finishState(PendingState.UNREGISTER);
                    }
                }));
    }

    /**
     * OBML uses the private cookie store. Webview, an unknown engine and no engine all give null,
     * which makes addCookieHeaders read the WebView jar instead.
     */
    public CookieManager getCookieManagerForMode() {
        if (browserMode == null) return null;
        switch (browserMode) {
            case OBML:
                return cookieManager;

            case Webview:
                return null;

            default:
                return null;
        }
    }

    /**
     * Runs at once when a user id exists; otherwise queues the runnable until applyUserId sets
     * one.
     */
    public void runWhenReady(Runnable runnable) {
        if (hasUserId()) {
            runnable.run();
        } else {
            pendingActions.add(runnable);
        }
    }

    /**
     * Returns true only when idle; it then sets state and posts a change event, and the caller
     * goes on to send. If the same state is already running it returns false and queues nothing.
     * If a different state is running it queues the new one. Example: REGISTER running, unregister
     * called: pendingState becomes UNREGISTER and runs after finishRequest.
     */
    public boolean tryTransition(PendingState requiredState) {
        if (state == requiredState) return false;

        if (state == PendingState.NONE) {
            state = requiredState;
            notifyChanged(false);
            return true;
        } else {
            pendingState = requiredState;
        }

        return false;
    }

    public void applyObmlUser(boolean notify) {
        applyUserId(getJarUserId(), Browser.Engine.OBML, notify);
    }

    /**
     * Applies a c_user value read from one engine. A nonzero id records that engine; if it differs
     * from the current user, the id is stored, the popup is offered, the token may be sent and
     * queued actions run. A zero id is handled only when it comes from the engine that supplied
     * the current user: it falls back to the other engine's id or clears the user.
     */
    public void applyUserId(String userId, Browser.Engine browserMode, boolean notify) {
        long newId = 0;
        try {
            // A missing or non-numeric id stays 0 and counts as no user.
            if (userId != null) newId = Long.parseLong(userId);
        } catch (NumberFormatException ignored) {
            // FB ID is long, so this should be parsed...
        }

        if (newId != 0) {
            this.browserMode = browserMode;
            if (newId != AppUtils2.getCurrentUser()) {
                AppUtils2.setCurrentUser(newId);
                autoRegisterIfNeeded();
                if (notify && canNotify()) {
                    sendFcmToken();
                }

                // hasUserId is checked before each action because an action may clear the user.
                while (!pendingActions.isEmpty() && hasUserId()) {
                    pendingActions.remove(0).run();
                }
                EventBus.post(new FacebookNotificationEvent(false));
            } else {
                autoRegisterIfNeeded();
            }
        } else {
            // A missing id from the engine that did not supply the current user is ignored, so
            // OBML having no c_user does not sign out a WebView user.
            if (this.browserMode == browserMode) {
                if (AppUtils2.getCurrentUser() != 0) {
                    // Fall back to the user of the other engine
                    String userIdToTry = null;
                    Browser.Engine modeToTry = null;
                    switch (browserMode) {
                        case OBML:
                            userIdToTry = getWebviewUserId();
                            modeToTry = Browser.Engine.Webview;
                            break;

                        case Webview:
                            userIdToTry = getJarUserId();
                            modeToTry = Browser.Engine.OBML;
                            break;
                    }
                    long newUserId = 0;
                    if (userIdToTry != null) {
                        try {
                            newUserId = Long.parseLong(userIdToTry);
                        } catch (NumberFormatException ignored) {
                            // ignore
                        }
                    }
                    if (newUserId != 0) {
                        // The fallback id is nonzero, so this nested call takes the first branch
                        // and does not recurse again.
                        applyUserId(userIdToTry, modeToTry, notify);
                        return;
                    }
                    AppUtils2.setCurrentUser(0);
                    this.browserMode = null;
                    EventBus.post(new FacebookNotificationEvent(false));
                }
            }
        }
    }

    public void applyWebviewUser(boolean notify) {
        applyUserId(getWebviewUserId(), Browser.Engine.Webview, notify);
    }

    /**
     * With a CookieManager, it asks for the headers for url; a URI that cannot be parsed or an
     * IOException leaves the map empty, and only entries with exactly one value are set. With
     * null, it copies the WebView cookie for url into a "cookie" header, but only while WebView
     * cookies are enabled.
     */
    @SuppressLint("JavaNetURIParseConstructor")
    public void addCookieHeaders(RequestHeaders headers, String url,
                                 CookieManager cookieManager) {
        if (cookieManager != null) {
            Map<String, List<String>> cookieHeaders = new HashMap<>();
            try {
                cookieHeaders = cookieManager.get(new URI(url), cookieHeaders);
            } catch (URISyntaxException ignored) {
            } catch (IOException e) {
                Log.e("FBNot", "IOException from cookie manager", e);
            }
            for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                if (entry.getValue().size() == 1) {
                    headers.setHeader(entry.getKey(), entry.getValue().get(0));
                }
            }
        } else {
            if (!webviewCookiesEnabled) return;

            String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                headers.setHeader("cookie", cookie);
            }
        }
    }

    /**
     * Checks only that the key exists; unlike isRegistered, a stored false also counts.
     */
    public boolean hasRegistrationRecord() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .contains("fb_push_reg");
    }

    /**
     * Returns the value of the first c_user cookie across every URI in the private store, or null
     * when there is none.
     */
    public String getJarUserId() {
        List<HttpCookie> cookies = this.cookieManager.getCookieStore().getCookies();
        HttpCookie userCookie = null;
        for (HttpCookie cookie : cookies) {
            if ("c_user".equals(cookie.getName())) {
                userCookie = cookie;
                break;
            }
        }
        return userCookie != null ? userCookie.getValue() : null;
    }

    /**
     * Reads c_user from the WebView cookie string, which has the form "a=1; c_user=123; x=9".
     * Example: the match at 5 is followed by '=' and preceded by "; ", so it is accepted. The
     * value runs from 12 to the next "; " at 15, giving "123". A match inside "wildc_user" has no
     * "; " before it and is skipped.
     */
    public String getWebviewUserId() {
        if (!webviewCookiesEnabled) return null;

        String cookies = android.webkit.CookieManager.getInstance().getCookie("https://www.facebook.com/");
        if (!TextUtils.isEmpty(cookies)) {
            int index = 0;
            while (true) {
                int nameStart = cookies.indexOf("c_user", index);
                if (nameStart == -1) break;
                index = nameStart + "c_user".length() + 1; // Point after '='
                // Guards charAt when "c_user" ends the string, and rejects a match not followed by
                // '='; index has already moved past it, so the search goes on.
                if (index > cookies.length() || cookies.charAt(index - 1) != '=') {
                    continue;
                }
                if (nameStart != 0) {
                    // Make sure this is c_user and not some other, like wildc_user
                    if (nameStart > 2 && cookies.charAt(nameStart - 1) == ' ') {
                        if (cookies.charAt(nameStart - 2) != ';') {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                int valueEnd = cookies.indexOf("; ", index);
                if (valueEnd < 0) valueEnd = cookies.length();
                try {
                    // If URL decoding fails, the loop keeps searching later in the string and
                    // returns null when nothing else matches.
                    return URLDecoder.decode(cookies.substring(index, valueEnd), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * True when Facebook push is enabled or the notification bar is enabled.
     */
    public boolean canNotify() {
        return isPushSupported() || NewsFeedUtils.isNotificationBarEnabled();
    }

    /**
     * All four are needed to register: a token, the cookie cache, some way to notify, and a known
     * user.
     */
    public boolean canRegister() {
        if (this.pushToken == null) return false;
        if (this.cookieCache == null) return false;

        return canNotify() && hasUserId();
    }

    /**
     * Shows the one-time notifications popup on the active tab. This needs "auto_register" still
     * true, a token, push support, a Facebook page in the active tab and a session flag. A popup
     * queued by scheduleAutoRegister is handed to the sheet's callback, and its timeout is
     * cancelled so that it is not shown twice.
     */
    public void autoRegisterIfNeeded() {
        SharedPreferences preferences =
                AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        if (!preferences.getBoolean("auto_register", true)
                || !tokenReceived
                || !isPushSupported()) return;

        BrowserTab tab = AppServices.getSortingProvider().activeTab;
        if (tab == null || !UrlUtils.isFacebookUrl(tab.getUrl())
                || !SessionTracker.hasFlag(524288)) {
            return;
        }
        RecommendedSettings.Config handler = RecommendedSettings.getInstance().getContentSafely();
        boolean obml = handler.isEnabled(16);
        // When the recommended-settings config check passes, smart compression is turned on before
        // the popup is built with obml set.
        if (obml) {
            AppServices.getSmartCompression()
                    .setEnabled(true);
        }
        PopupCallback callback = null;
        if (pendingPopup != null) {
            // Hand the pending popup over to the shown one
            final PopupRequest popupRequest = pendingPopup;
            pendingPopup = null;
            callback = new PopupCallback(this, popupRequest);
            if (autoRegisterTimeout != null) {
                MainThreadUtils.mainHandler.removeCallbacks(autoRegisterTimeout);
                autoRegisterTimeout = null;
            }
        }
        boolean addShortcut = ShortcutManagerHelper.isSupported();
        ((BrowserView.Host) tab).showSheet(FacebookPopup.buildPopupDescriptor(obml, callback, addShortcut));

        popupShown = true;
        // Written only after the sheet is shown, so the popup appears at most once while the
        // preference stays false.
        BuilderUtil.putBoolPref(preferences, "auto_register", false);
    }

    /**
     * A closed tab is handled like a private one and is skipped everywhere this is used.
     */
    public static boolean isPrivateTab(BrowserTab tab) {
        return tab.isClosed() || tab.getMode() == Browser.Mode.Private;
    }

    public boolean isPushSupported() {
        return AppUtils2.areFacebookNotificationsEnabled();
    }

    public boolean hasUserId() {
        return AppUtils2.getCurrentUser() != 0;
    }

    /** Whether the user left Facebook notifications on (setPushEnabled's "enabled"). */
    public boolean isEnabled() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS).getBoolean("enabled", true);
    }

    public boolean isRegistered() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .getBoolean("fb_push_reg", false);
    }

    public void notifyChanged(boolean userInteraction) {
        EventBus.post(new FacebookNotificationEvent(userInteraction));
    }

    /**
     * Builds "ai(" + app id + ");dn(" + device id + ")".
     */
    public static String getFacebookHeaderValue() {
        return BuilderUtil.newBuilderStr("ai(YOUR_FB_APP_ID);dn(")
                .append(AppUtils2.getDeviceId()).append(")")
                .toString();
    }

    private void markUnregistered() {
        onUnregisterSuccess();
    }

    private void registerNow() {
        sendFcmToken();
    }

    private void scheduleNextUpdateNow() {
        scheduleNextUpdate();
    }

    /**
     * Picks the engine whose user should win. Compression-mode ordinal 0 asks smart compression
     * about the Facebook URL, 1 means OBML, and anything else means WebView. The chosen engine is
     * applied second, so when both engines have a user, the second call sets the current user.
     */
    public void updateSourceMode() {
        boolean notifyObml;
        switch (LeanplumManager.getSettingsManager().getCompressionMode().ordinal()) {
            case 0:
                notifyObml = AppServices.getSmartCompressionManager()
                        .getModeForUrl("https://www.facebook.com/")
                        == SettingsManager.CompressionMode.OBML;
                break;

            case 1:
                notifyObml = true;
                break;

            default:
                notifyObml = false;
                break;
        }
        // The engine applied last takes precedence
        if (notifyObml) {
            applyWebviewUser(false);
            applyObmlUser(false);
        } else {
            applyObmlUser(false);
            applyWebviewUser(false);
        }
    }

    /**
     * Creates or reuses the cookie cache through Warmup. Until it runs, tryRefresh, canRegister
     * and unregister all return early.
     */
    public void initCookieCache() {
        if (cookieCache == null) {
            cookieCache = (FacebookCookieCache) Warmup.getOrCreate(COOKIE_CATEGORY, () -> new FacebookCookieCache());
        }
    }

    public void handleWebviewTab(BrowserTab tab) {
        if (isPrivateTab(tab)) return;

        // Only WebView tabs are checked here; OBML users come from the cookie cache callbacks.
        if (tab.getType().engine == Browser.Engine.Webview) {
            applyWebviewUser(true);
        }
    }

    /**
     * The flag is stored only if registering is still possible, since the user or token may have
     * gone while the request ran. The toast is skipped while the popup is open. The chain always
     * ends without a failure toast.
     */
    public void onRegisterSuccess() {
        if (canRegister()) {
            AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS).edit()
                    .putBoolean("fb_push_reg", true)
                    .apply();

            if (!popupShown && isPushSupported()) {
                Toast.makeText(context,
                        context.getString(R.string.facebook_notifications_enabled_toast_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
        finishRequest(PendingState.REGISTER, false);
    }

    /**
     * Starts a register chain. If the token sent last time equals the current one, the Graph step
     * is skipped and registerRemote runs directly. Otherwise the token is posted first and saved,
     * with its time, only when that post succeeds.
     */
    public void sendFcmToken() {
        if (!canRegister() || !tryTransition(PendingState.REGISTER)) {
            return;
        }

        final SharedPreferences preferences =
                AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        if (preferences.getString("fcm_token", "").equals(pushToken)) {
            registerRemote();
            return;
        }

        String deviceId = AppUtils2.getDeviceId();
        HttpClient httpClient = AppServices.getHttpClient();
        NonUserTokenRequest request = new NonUserTokenRequest(deviceId, pushToken);
        TokenResponseHandler.TokenCallback callback = new TokenResponseHandler.TokenCallback() {
            @Override
            public void onSuccess() {
                // Saves the token that was actually sent, not pushToken, which may have changed
                // while the request ran.
                preferences.edit()
                        .putString("fcm_token", request.fcmToken)
                        .putLong("fcm_token_time", System.currentTimeMillis())
                        .apply();

                if (!retryState(PendingState.REGISTER)) {
                    registerRemote();
                }
            }

            @Override
            public void onError(String error) {
                logSendError(error);
                // After the server rejects the token, Firebase is asked to update its
                // registration; the chain itself has already ended.
                AppServices.getFirebaseManager()
                        .updateRegistration(FirebaseManager.ServiceType.FACEBOOK);
            }

            @Override
            public void onFailure(boolean userVisible, String error) {
                logSendError(error);
            }

            public void logSendError(String error) {
                Log.e("FBNot", "Send FCM token to FB failed: " + error);
                finishState(PendingState.REGISTER);
            }
        };
        JsonResponseHandler responseHandler =
                new JsonResponseHandler(new TokenResponseHandler(callback));
        // The parameters are collected into a StringMap and sent as form data to the URL fixed in
        // the constructor.
        StringMap params = new StringMap();
        request.addParameters(params);
        MultipartRequest.FormDataRequest call = request.new FormDataRequest(request.url, params, responseHandler);
        ((Dispatcher) httpClient).enqueue(call);
    }

    /**
     * Whether this takes a Facebook page's permission prompt in place of the dialog queue.
     */
    public boolean consumeDialog(BrowserTab tab, PermissionPrompt prompt) {
        // A default nothing sets yet: the prompt is never taken and queues as usual.
        return false;
    }

    /**
     * Queues a popup to be shown after TIMEOUT_MS. Passing the request already queued takes it
     * back off the queue and returns false. A different queued request is cancelled and replaced.
     * It returns false when auto-register is off, Firebase is unavailable or push is unsupported,
     * so the caller handles the popup itself.
     */
    public boolean scheduleAutoRegister(BrowserTab tab, PopupRequest request) {
        if (pendingPopup == request) {
            pendingPopup = null;
            return false;
        }

        if (!AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .getBoolean("auto_register", true) ||
                !AppServices.getFirebaseManager().available ||
                !isPushSupported()) {
            return false;
        }

        if (pendingPopup != null) {
            pendingPopup.request.complete(
                    PendingRegistration.Reason.CANCELLED);
            if (autoRegisterTimeout != null) {
                MainThreadUtils.mainHandler.removeCallbacks(autoRegisterTimeout);
                autoRegisterTimeout = null;
            }
        }

        pendingPopup = request;
        autoRegisterTimeout = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that code running during the dialog sees no timeout waiting.
                autoRegisterTimeout = null;
                if (pendingPopup == null) return;
                final PopupRequest popup = pendingPopup;
                pendingPopup = null;

                // The dialog is shown only if the tab is still open and a user is known by the
                // time the delay ends; otherwise the request completes as cancelled.
                if (tab.isClosed() || !hasUserId()) {
                    popup.request.complete(
                            PendingRegistration.Reason.CANCELLED);
                } else {
                    ((BrowserView.Host) tab).showDialog(popup);
                }
            }
        };
        MainThreadUtils.postDelayed(autoRegisterTimeout, TIMEOUT_MS);

        return true;
    }

    private boolean isAutoRegisterEnabled() {
        return autoRegisterEnabled;
    }

    /**
     * Second register step. It ends the chain at once, without a toast, if registering is no
     * longer possible, for example because the user signed out after the token was sent.
     */
    public void registerRemote() {
        if (!canRegister()) {
            finishRequest(PendingState.REGISTER, false);
            return;
        }

        String deviceId = AppUtils2.getDeviceId();
        HttpClient httpClient = AppServices.getHttpClient();
        RegisterRequest request = new RegisterRequest(context,
                deviceId, pushToken, getCookieManagerForMode());
        PushCallback callback = new PushCallback() {
            @Override
            public void onToken(String signedUrl) {
                // After the server accepts, the chain may be ended early for queued work or a lost
                // user. Otherwise a signed URL leads to one more request, completed by
                // FacebookRegistrationCallback, and no URL means the registration is done.
                if (!retryState(PendingState.REGISTER)) {
                    if (!canRegister()) {
                        finishRequest(PendingState.REGISTER, false);
                    } else if (!TextUtils.isEmpty(signedUrl)) {
                        ((Dispatcher) AppServices.getHttpClient()).enqueue(
                                new SignedUrlRequest(signedUrl, getCookieManagerForMode())
                                        .buildWithCallback(new FacebookRegistrationCallback(
                                                FacebookNotifications.this)));
                    } else {
                        onRegisterSuccess();
                    }
                }
            }

            @Override
            public void onError(boolean userVisible, String error) {
                Log.e("FBNot", "Register FB push failed: " + error);
                finishState(PendingState.REGISTER);
            }
        };
        ((Dispatcher) httpClient).enqueue(request.build(
                new JsonResponseHandler(request.new PushResponseHandler(callback), "for (;;);")));
    }

    /**
     * Starts an unregister chain. It quietly does nothing, with no state change, when there is no
     * token or cache, or when no token was ever sent to the Graph step.
     */
    public void unregister() {
        if (pushToken == null) return;
        if (cookieCache == null) return;
        if (AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .getString("fcm_token", null) == null) {
            return;
        }

        // Returns when the same state is already running or the unregister was queued behind a
        // register.
        if (!tryTransition(PendingState.UNREGISTER)) return;

        HttpClient httpClient = AppServices.getHttpClient();
        UnregisterRequest request = new UnregisterRequest(pushToken, getCookieManagerForMode());
        PushCallback callback = new PushCallback() {
            @Override
            public void onToken(String signedUrl) {
                if (!retryState(PendingState.UNREGISTER)) {
                    unregisterSigned(signedUrl);
                }
            }

            @Override
            public void onError(boolean userVisible, String error) {
                Log.e("FBNot", "Unregister FB push failed: " + error);
                finishState(PendingState.UNREGISTER);
            }
        };
        ((Dispatcher) httpClient).enqueue(request.build(
                new JsonResponseHandler(request.new PushResponseHandler(callback), "for (;;);")));
    }

    /**
     * Ends a failed chain with informUser set; a toast follows only for REGISTER.
     */
    public void finishState(PendingState finishedState) {
        finishRequest(finishedState, true);
    }

    /**
     * Stores a false registration flag, unlike the removal in the constructor migration, and ends
     * the unregister chain.
     */
    public void onUnregisterSuccess() {
        AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .edit()
                .putBoolean("fb_push_reg", false)
                .apply();
        finishRequest(PendingState.UNREGISTER, false);
    }

    /**
     * Example: the last message came 20 hours ago, the token was sent 50 hours ago and a user is
     * set. If notifications are possible, the stored token is dropped so sendFcmToken runs the
     * Graph step again; otherwise unregister runs. A message 5 hours ago skips both. The next
     * check is always scheduled one day ahead.
     */
    public void scheduleNextUpdate() {
        SharedPreferences preferences =
                AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        long now = System.currentTimeMillis();
        if ((now
                - AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS)
                .getLong("last_message_time", 0)
                >= REGISTER_LIFETIME_MS)
                && (now - preferences.getLong("fcm_token_time", 0)
                >= TOKEN_LIFETIME_MS)
                && hasUserId()) {
            if (canNotify()) {
                preferences.edit()
                        .remove("fcm_token")
                        .remove("fcm_token_time")
                        .apply();
                sendFcmToken();
            } else {
                unregister();
            }
        }

        preferences.edit().putLong("next_update", now + TOKEN_RETRY_INTERVAL_MS).apply();
        handler.sendEmptyMessageDelayed(3, TOKEN_RETRY_INTERVAL_MS);
    }

    /**
     * Registers when notifications are possible and the registration flag is not true, and
     * unregisters when they are not possible but the flag is true.
     */
    public void syncRegistration() {
        if (canNotify()) {
            if (!isRegistered()) {
                sendFcmToken();
            }
        } else {
            if (isRegistered()) {
                unregister();
            }
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it stores the value, syncs the
     * registration and posts an event marked as user interaction.
     */
    public void setPushEnabled(boolean enabled) {
        SharedPreferences preferences =
                AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        boolean wasNotifyEnabled = preferences.getBoolean("enabled", true);
        boolean changed = wasNotifyEnabled != enabled;
        if (changed) {
            BuilderUtil.putBoolPref(preferences, "enabled", enabled);
        }

        if (!changed) return;

        syncRegistration();
        EventBus.post(new FacebookNotificationEvent(true));
    }

    public void onTabUrl(BrowserTab tab, String url) {
        if (!isPrivateTab(tab)) {
            // Private and closed tabs are not reported to smart compression.
            AppServices.getSmartCompression().onUrlVisited(AppServices.appContext, url);
        }
    }

    public void setAutoRegisterEnabled(boolean enabled) {
        autoRegisterEnabled = enabled;
    }

    /**
     * True only when no register or unregister chain is running; a queued pendingState does not
     * count, as it starts only when a chain ends.
     */
    public boolean isIdle() {
        return state == PendingState.NONE;
    }
}
