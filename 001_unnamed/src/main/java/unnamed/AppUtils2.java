/*
 * Static helpers for several app features. It installs and checks downloaded update packages and
 * schedules periodic update checks through WorkManager. It shares feed items to a system chooser
 * or to a named app, logging each share through the feed manager and flagging the item first. It
 * builds start-page and search URLs, and matches URLs against search-engine keyword templates. It
 * posts fragment operations on the event bus and turns push JSON into one replaceable system
 * notification. Shared state lives in the FACEBOOK_NOTIFICATIONS preferences (device id, current
 * user, enabled flag, last message time), an append-then-truncate sync push file, and a few static
 * fields filled on first use.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.custom_views.CircleImageView;
import com.opera.android.io.RawOperaFile;
import com.opera.android.news.social.widget.SharePopup;
import com.opera.android.notifications.FacebookNotificationBroadcastReceiver;
import com.opera.android.notifications.FacebookThumbnailDownloader;
import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;
import com.opera.android.notifications.UniqueBatchingWorker;
import com.opera.android.prompt.UpdateCheckWorker;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import com.opera.android.toasts.Toast;
import com.opera.android.utilities.GURL;
import com.opera.mini.nativc.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.annotation.Target;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils2 {
    /**
     * Stays null until the first linkifyOperaTags call compiles it; after that the same compiled
     * pattern is reused on every call.
     */
    public static Pattern operaLinkPattern;

    /**
     * Launches the system package installer on the APK as a new task that is left out of recents.
     * It starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required or
     * startActivity would throw.
     */
    public static void installApk(File apk) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Uri uri;
        RawOperaFile rawApk = new RawOperaFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = rawApk.getUri();
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = rawApk.getFileUri();
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        AppServices.appContext.startActivity(installIntent);
    }

    /**
     * Returns a random UUID made on the first call and stored under "device_id". Later calls
     * return that same value until the preferences are cleared.
     */
    public static String getDeviceId() {
        // The class lock makes the read-check-write atomic, so two threads cannot both see null
        // and store different ids. apply() writes to disk later, but it updates the in-memory
        // preferences at once, so the next reader inside the lock sees the new id.
        synchronized (DeviceIdLock.class) {
            SharedPreferences preferences = AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
            String deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString("device_id", deviceId).apply();
            }
            return deviceId;
        }
    }

    /**
     * Logs the share and flags the item before the chooser opens, so the log entry exists even if
     * the user then backs out of the chooser. The item's share URL is sent as plain text.
     */
    public static void shareToSystem(Context context, ItemModel post, String placement) {
        AppServices.getSessionRegistry().getFeedManager().logShareAction(post, "share_to_system", placement, "share");
        post.addFlag(1048576);

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, post.value.shareUrl);
        sharingIntent.setType("text/plain");

        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_to_app)));
    }

    /**
     * Replaces each <opera href=...>label</opera> tag with its label styled by the given text
     * appearance, and drops the href. Example: "Go <opera href='x'>here</opera> now" becomes "Go
     * here now", with a span over characters 3 to 7 on "here".
     */
    public static CharSequence linkifyOperaTags(Context context, String text, int style) {
        if (operaLinkPattern == null) {
            // Group 1 is the href value, either double-quoted or running to whitespace or '>'.
            // Group 2 is the label; it is non-greedy, so two tags in one string match separately
            // instead of as one long span.
            operaLinkPattern = Pattern.compile("<opera\\s+href\\s*=\\s*[\\'\\\"]+(\\\"[^\\\"]*\\\"|[^\\s>]*)[\\'\\\"]+\\s*>(.*?)<\\/opera>");
        }

        Matcher m = operaLinkPattern.matcher(text);

        int cursor = 0;
        int start;

        SpannableStringBuilder html = new SpannableStringBuilder();

        while (m.find()) {
            if (m.groupCount() != 2) {
                continue;
            }

            // Copies the plain text between the end of the previous tag (or the start) and this
            // tag, unchanged.
            html.append(text.substring(cursor, m.start()));

            start = html.length();

            m.group(1);
            String linkText = m.group(2);

            html.append(linkText);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the label from
            // picking up the style.
            html.setSpan(new TextAppearanceSpan(context, style), start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            cursor = m.end();
        }

        // Appends any text after the last tag; without this step a trailing sentence would be
        // lost.
        if (cursor < text.length()) {
            html.append(text.substring(cursor, text.length()));
        }

        // The builder is empty only when the text is empty or holds nothing but tags with empty
        // labels. In the second case, "<opera href='x'></opera>" comes back as the raw markup,
        // because the original text is appended.
        if (html.length() == 0) {
            html.append(text);
        }

        return html;
    }

    /**
     * Formats seconds as m:ss, or h:mm:ss once there is at least one hour. Minutes are zero-padded
     * only when hours are shown. Example: 125 gives minutes 2 and seconds 5, so "2:05"; 3725 gives
     * 1 hour, 2 minutes and 5 seconds, so "1:02:05".
     */
    public static void setDurationText(TextView target, int totalSeconds) {
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int totalHours = totalMinutes / 60;

        String secondsTimeText = String.format(Locale.getDefault(), (totalHours > 0 ? "%02d" : "%d") + ":%02d", minutes, seconds);

        String timeText = totalHours > 0 ? String.format(Locale.getDefault(), "%d:%s", totalHours, secondsTimeText) : secondsTimeText;

        target.setText(timeText);
    }

    /**
     * Only builds the path of a file named "package" in the app's private files directory; nothing
     * is created or checked on disk.
     */
    public static File getPackageFile(Context context) {
        return new File(context.getFilesDir(), "package");
    }

    /**
     * Returns 0 when no user was stored; showFacebookNotification accepts only system messages
     * when this is 0.
     */
    public static long getCurrentUser() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS).getLong("current_user", 0L);
    }

    /**
     * Writes only when the value changes, which avoids a needless preference commit on repeated
     * calls with the same user.
     */
    public static void setCurrentUser(long currentUser) {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS);
        if (getCurrentUser() != currentUser) {
            prefs.edit().putLong("current_user", currentUser).apply();
        }
    }

    /**
     * Resolves a name against the cached absolute files directory and strips one leading slash, so
     * "/a/b" and "a/b" give the same file. An empty name throws StringIndexOutOfBoundsException at
     * charAt(0).
     */
    public static File resolveDataFile(String name) {
        MainThreadUtils.initialize();
        File file;

        // The directory is looked up once and kept in the static filesDir field for later calls.
        if (filesDir == null) {
            filesDir = AppServices.appContext.getFilesDir().getAbsoluteFile();
        }
        if (name.charAt(0) == '/') {
            file = new File(filesDir, name.substring(1));
        } else {
            file = new File(filesDir, name);
        }

        return file;
    }

    public static String buildStartpageUrl(FeedMode newsBackend, String newsCategory) {
        String backend = "";

        // Depends on FeedMode declaration order. Ordinal 1 is "discover", ordinal 2 is "newsfeed",
        // and any other value leaves the backend empty.
        switch (newsBackend.ordinal()) {
            case 1:
                backend = "discover";
                break;
            case 2:
                backend = "newsfeed";
                break;
        }

        // The category is appended without URL encoding. Example: ordinal 2 with category "top"
        // ends in "newsBackend=newsfeed&newsCategory=top".
        return "operaui://startpage?newsBackend=" + backend + "&newsCategory=" + newsCategory;
    }

    /**
     * The account check runs first, so shouldShowNewsFeed, with its source refresh, is skipped
     * when sync is not active.
     */
    public static boolean canShowNewsFeed() {
        return isAccountReady() && shouldShowNewsFeed();
    }

    /**
     * All four conditions must hold: the active source is NewsFeed, the news feed is enabled, the
     * start page shows all tabs, and feature bit 1 is not set.
     */
    public static boolean shouldShowNewsFeed() {
        ModeStore mode = LeanplumManager.getPushTracker();
        // Refreshes activeSource before it is read, so the comparison below sees the current
        // source and not a stale one.
        mode.updateSource();
        return mode.activeSource == FeedMode.NewsFeed
                && FeedManager.isNewsFeedEnabled()
                && AppServices.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL
                && !((RecommendedSettings.FeatureSet) RecommendedSettings.getInstance().get()).isSet(1);
    }

    /**
     * Readiness means only that the push store reports sync as active.
     */
    public static boolean isAccountReady() {
        return AppServices.getPushStore().isSyncActive();
    }

    /**
     * Posts a replace operation on the event bus; a subscriber performs the actual transaction, so
     * this returns before the fragment is shown.
     */
    public static void replaceWithFragment(BaseFragment fragment) {
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
        builder.transition = ShowFragmentOperation.Transition.Replace;
        builder.flags = 4099;
        EventBus.post(builder.build());
    }

    /**
     * Picks the fragment class from shouldShowNewsFeed and passes the name under "fragment_name".
     * Note the mapping: enableBack true gives a Replace transition, and false gives an Add
     * transition.
     */
    public static void showFragmentByName(String fragmentName, boolean enableBack) {
        BaseFragment fragment;
        if (shouldShowNewsFeed()) {
            fragment = new OfflineReadingFragment();
            Bundle args = new Bundle();
            args.putString("fragment_name", fragmentName);
            fragment.setArguments(args);
        } else {
            fragment = new SyncLogoutFragment();
            Bundle args = new Bundle();
            args.putString("fragment_name", fragmentName);
            fragment.setArguments(args);
        }

        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
        builder.transition = enableBack ? ShowFragmentOperation.Transition.Replace : ShowFragmentOperation.Transition.Add;
        builder.flags = 4099;
        EventBus.post(builder.build());
    }

    public static boolean isConfigEnabled() {
        // The active feed's config is on while the news feed is.
        return FeedManager.isNewsFeedEnabled();
    }

    /**
     * Reads one bit of the current recommended-settings feature set; the bit value is used as it
     * stands.
     */
    public static boolean hasFeatureFlag() {
        MainThreadUtils.initialize();
        return ((RecommendedSettings.FeatureSet) RecommendedSettings.getInstance().get()).isSet(262144);
    }

    /**
     * popBackStackImmediate finishes each pop before returning, so the count drops on every pass.
     * With the asynchronous popBackStack the count would not change and the loop would never end.
     * FragmentManager throws IllegalStateException if this runs after the state has been saved.
     */
    public static void clearBackStack(androidx.fragment.app.FragmentManager fragmentStack) {
        while (fragmentStack.getBackStackEntryCount() > 0) {
            fragmentStack.popBackStackImmediate();
        }
    }

    /**
     * Returns a new list, in the original order, without the tabs named "fof" in any letter case;
     * the input collection is not changed. A tab with a null tabName throws NullPointerException.
     */
    public static List<HotCategoryItem> filterOutFof(Collection<HotCategoryItem> tabs) {
        List<HotCategoryItem> filteredTabs = new ArrayList<>(tabs.size());
        for (HotCategoryItem tab: tabs) {
            if (tab.tabName.equalsIgnoreCase("fof"))
                continue;
            filteredTabs.add(tab);
        }
        return filteredTabs;
    }

    /**
     * Starts at 0 and is changed only by nextRequestId; after Integer.MAX_VALUE it wraps to
     * negative ids.
     */
    public static int requestCounter;

    public static int nextRequestId() {
        // Post-increment returns the old value, so the first id is 0, then 1, 2 and so on.
        return requestCounter++;
    }

    /**
     * Checks run in a fixed order, and the first failure decides the status. The installed app
     * must have a readable signing certificate and the config must offer a newer version code. The
     * file size must match, the archive must parse, and its version and package name must match.
     * It must have exactly one signer whose certificate bytes equal the installed app's.
     */
    public static UpdateStatus verifyUpdatePackage(Context context, UpdateConfig config, File updateFile) {
        String packageName = context.getPackageName();

        byte[] cert = DeviceUtils.getSignatureCertificate(context, packageName);
        // A null certificate means the running package's signature could not be read, so no
        // comparison is possible.
        if (cert == null) {
            return UpdateStatus.NOT_INSTALLED;
        }

        long currentVer = 0;

        try {
            // If the lookup fails the version stays 0, so any positive config version counts as
            // newer.
            currentVer = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Example: with 120 installed, a config of 120 returns UP_TO_DATE, while 121 goes on to
        // the file checks.
        boolean upToDate = (config.versionCode <= currentVer);
        if (upToDate) {
            return UpdateStatus.UP_TO_DATE;
        }

        // The size is compared before the archive is parsed, so a truncated or oversized download
        // is rejected without reading it.
        if (updateFile.length() != config.fileSize) {
            return UpdateStatus.WRONG_SIZE;
        }

        long expectedVer = config.versionCode;

        PackageCheckResult packageCheckResult = PackageCheckResult.BROKEN_FILE;

        // Returns null for an archive that cannot be parsed, which leaves the result at
        // BROKEN_FILE.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(updateFile.getPath(), PackageManager.GET_SIGNATURES);

        if (info != null) {
            if (expectedVer != info.versionCode) {
                packageCheckResult = PackageCheckResult.WRONG_VERSION;
            } else if (!packageName.equals(info.packageName)) {
                packageCheckResult = PackageCheckResult.WRONG_PKG_NAME;
            } else {
                boolean signatureOK = false;

                // No signatures, or more than one, gives a null signature and therefore
                // WRONG_SIGNATURE.
                Signature signature = info.signatures != null && info.signatures.length == 1
                        ? info.signatures[0]
                        : null;

                if (signature != null) {
                    try {
                        // A CertificateException leaves signatureOK false, so the package is
                        // reported as WRONG_SIGNATURE.
                        signatureOK = Arrays.equals(cert, DeviceUtils.getCertificateBytes(signature));
                    } catch (CertificateException e) {
                    }
                }

                packageCheckResult = signatureOK ? PackageCheckResult.VALID : PackageCheckResult.WRONG_SIGNATURE;
            }
        }

        UpdateStatus result;
        // Maps by PackageCheckResult declaration order: ordinal 0 gives LOCAL_UPDATE_EXIST,
        // ordinal 1 gives WRONG_VERSION, and every other value gives INVALID. Reordering that enum
        // changes these results.
        switch (packageCheckResult.ordinal()) {
            case 0:
                result = UpdateStatus.LOCAL_UPDATE_EXIST;
                break;
            case 1:
                result = UpdateStatus.WRONG_VERSION;
                break;
            default:
                result = UpdateStatus.INVALID;
        }

        return result;
    }

    /**
     * Compares the file's computed digest with the expected one. TextUtils.equals counts two nulls
     * as equal, so a null expected digest passes when the digest of the file is also null.
     */
    public static boolean verifyFileDigest(String digest, File file) {
        String actualDigest = SourceValidator.digestOf(file);
        if (!TextUtils.equals(actualDigest, digest)) {
            return false;
        } else {
            // Before Android N, installApk hands the installer a file URI, so the verified file is
            // made readable by all apps for that other process to open.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                file.setReadable(true, false);
            }
        }
        return true;
    }

    /**
     * Builds six share entries in a fixed order, logs a pending share, and queues a share sheet.
     * The listener below handles the chosen entry; each app entry checks that the target is
     * available before sending.
     */
    public static void show(Context context, ItemModel item, String source) {
        List<ShareItem> shareItems = new ArrayList<>();

        shareItems.add(new ShareItem(R.drawable.facebook, ShareItem.ShareTarget.SHARE_FACEBOOK, R.string.app_facebook));
        shareItems.add(new ShareItem(R.drawable.messenger, ShareItem.ShareTarget.SHARE_MESSENGER, R.string.app_messenger));
        shareItems.add(new ShareItem(R.drawable.whatsapp, ShareItem.ShareTarget.SHARE_WHATSAPP, R.string.app_whatsapp));
        shareItems.add(new ShareItem(R.drawable.twitter_share, ShareItem.ShareTarget.SHARE_TWITTER, R.string.app_twitter));
        shareItems.add(new ShareItem(R.drawable.instagram, ShareItem.ShareTarget.SHARE_INSTAGRAM, R.string.app_instagram));
        shareItems.add(new ShareItem(R.drawable.more_share_news, ShareItem.ShareTarget.SHARE_MORE, R.string.news_notification_view_more));

        // The ordinals 0 to 5 follow ShareItem.ShareTarget declaration order: Facebook, Messenger,
        // WhatsApp, Twitter, Instagram, and more. Reordering the enum sends shares to the wrong
        // target.
        SharePopup.ItemSelectedListener itemSelected = shareItem -> {
            int shareTarget = shareItem.target.ordinal();

            switch (shareTarget) {
                case 0:
                    if (!PackageUtils.isFacebookInstalled()) {
                        Toast
                                .make(context, context.getString(R.string.app_not_installed, context.getString(R.string.app_facebook)),
                                        2500)
                                .show(false);
                    } else {
                        shareToFacebook(context, item, source);
                    }
                    break;
                case 1:
                    // A package that is installed but disabled cannot receive the intent, so both
                    // checks must pass before the share is attempted.
                    if (!PackageUtils.isPackageInstalled("com.facebook.orca") || !PackageUtils.isPackageEnabled("com.facebook.orca")) {
                        Toast
                                .make(context, context.getString(R.string.app_not_installed,
                                        context.getString(R.string.app_messenger)), 2500)
                                .show(false);
                    } else {
                        // The share is logged and the item flagged before startActivity, so a
                        // failed launch that reaches the catch is still logged as a share.
                        AppServices
                                .getSessionRegistry()
                                .getFeedManager()
                                .logShareAction(item, "share_to_messenger", source, "share");
                        item.addFlag(1048576);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, item.value.shareUrl);
                            // setPackage limits the ACTION_SEND to this one app, so no chooser
                            // appears; if that app has no matching activity, the catch shows the
                            // not-installed toast.
                            intent.setPackage("com.facebook.orca");
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.make(context, context.getString(R.string.app_not_installed, context.getString(R.string.app_messenger))).show(false);
                        }
                    }
                    break;
                case 2:
                    if (!PackageUtils.hasWhatsApp()) {
                        Toast
                                .make(context, context.getString(R.string.app_not_installed,
                                        context.getString(R.string.app_whatsapp)), 2500)
                                .show(false);
                    } else {
                        shareToWhatsapp(context, item, source);
                    }
                    break;
                case 3:
                    // Same installed-and-enabled check and send path as the entry above, with a
                    // different target package.
                    if (!PackageUtils.isPackageInstalled("com.twitter.android") || !PackageUtils.isPackageEnabled("com.twitter.android")) {
                        Toast
                                .make(context, context.getString(R.string.app_not_installed,
                                        context.getString(R.string.app_twitter)), 2500)
                                .show(false);
                    } else {
                        AppServices
                                .getSessionRegistry()
                                .getFeedManager()
                                .logShareAction(item, "share_to_twitter", source, "share");
                        item.addFlag(1048576);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, item.value.shareUrl);
                            intent.setPackage("com.twitter.android");
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.make(context, context.getString(R.string.app_not_installed, context.getString(R.string.app_twitter))).show(false);
                        }
                    }
                    break;
                case 4:
                    // Same installed-and-enabled check and send path, targeting its own package.
                    if (!PackageUtils.isPackageInstalled("com.instagram.android") || !PackageUtils.isPackageEnabled("com.instagram.android")) {
                        Toast
                                .make(context, context.getString(R.string.app_not_installed,
                                        context.getString(R.string.app_instagram)), 2500)
                                .show(false);
                    } else {
                        AppServices
                                .getSessionRegistry()
                                .getFeedManager()
                                .logShareAction(item, "share_to_instagram", source, "share");
                        item.addFlag(1048576);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, item.value.shareUrl);
                            intent.setPackage("com.instagram.android");
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.make(context, context.getString(R.string.app_not_installed, context.getString(R.string.app_instagram))).show(false);
                        }
                    }
                    break;
                case 5:
                    // The last entry falls back to the system chooser and needs no install check.
                    shareToSystem(context, item, source);
                    break;
            }
        };

        // The pending event is logged when the sheet is queued, before and whatever the user then
        // picks.
        AppServices
                .getSessionRegistry()
                .getFeedManager()
                .logShareEvent(item, "share_pending", source);
        ((SheetQueue) context.getSystemService("com.opera.android.ui.SHEET_QUEUE_SERVICE"))
                .enqueue(SharePopup.buildDialog(shareItems, itemSelected));
    }

    /**
     * Targets an explicit activity class inside the app package. If the app is missing or that
     * class is gone, ActivityNotFoundException leads to the toast, but the share has already been
     * logged and flagged.
     */
    public static void shareToFacebook(Context context, ItemModel item, String source) {
        AppServices
                .getSessionRegistry()
                .getFeedManager()
                .logShareAction(item, "share_to_facebook", source, "share");
        item.addFlag(1048576);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, item.value.shareUrl);
            intent.setType("text/plain");
            intent.setClassName("com.facebook.katana",
                    "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast
                    .make(context, context.getString(R.string.app_not_installed, context.getString(R.string.app_facebook)))
                    .show(false);
        }
    }

    /**
     * Sends to an explicit contact-picker component; logging and flagging happen before the
     * launch, as in shareToFacebook.
     */
    public static void shareToWhatsapp(Context mContext, ItemModel item, String source) {
        AppServices
                .getSessionRegistry()
                .getFeedManager()
                .logShareAction(item, "share_to_whatsapp", source, "share");
        item.addFlag(1048576);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, item.value.shareUrl);
            intent.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.make(mContext, mContext.getString(R.string.app_not_installed, mContext.getString(R.string.app_whatsapp))).show(false);
        }
    }


    /**
     * Schedules unique periodic work using the interval and network rule cached in the update
     * config. immediate=true uses REPLACE, which resets the schedule to the current config; false
     * uses KEEP, which leaves any existing schedule as it is. WorkManager raises intervals below
     * 15 minutes to 15 minutes.
     */
    public static void scheduleUpdateCheck(boolean immediate) {
        UpdateInfoCache store = new UpdateInfoCache(AppServices.getPreferences(PrefCategory.UPDATE_INFO));
        UpdateConfig config = store.get();
        // When metered networks are allowed, any connection will do; otherwise the check waits for
        // an unmetered network.
        NetworkType networkType = config.allowMeteredNetwork ? NetworkType.CONNECTED : NetworkType.UNMETERED;
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(networkType);
        builder.setRequiresBatteryNotLow(true);
        Constraints constraints = builder.build();
        PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(UpdateCheckWorker.class, config.checkIntervalSeconds, TimeUnit.SECONDS);
        requestBuilder.setConstraints(constraints);
        PeriodicWorkRequest periodicWorkRequest = requestBuilder.build();
        WorkManager workManager = WorkManager.getInstance(AppServices.appContext);
        workManager.enqueueUniquePeriodicWork("UpdateCheckJob_Periodic", immediate ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    // Appends a 0 marker for an empty value, or a 1 marker followed by the value.
    public static void writeSyncPushFile(Context context, String value) {
        FileOutputStream stream = null;
        DataOutputStream dataStream = null;
        try {
            // MODE_APPEND adds one record per call, so the file keeps growing until
            // readSyncPushFile truncates it. Example: "ab" is stored as byte 1, then writeUTF's
            // two-byte length 0x0002, then the bytes 'a' and 'b'.
            stream = context.openFileOutput(".syncpush", Context.MODE_APPEND);
            if (TextUtils.isEmpty(value)) {
                stream.write(0);
            } else {
                stream.write(1);
                dataStream = new DataOutputStream(stream);
                dataStream.writeUTF(value);
            }
        } catch (FileNotFoundException e) {
            Log.e("SyncPushedFile", "Unable to create .syncpush", e);
        } catch (IOException e) {
            Log.e("SyncPushedFile", "Unable to write .syncpush", e);
        } finally {
            // Closing the data stream also closes the file stream beneath it; the second close
            // just below then has no effect.
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ignored) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Collects the stored values and returns whether an empty marker was seen or reading failed.
    public static boolean readSyncPushFile(Context context, List<String> values) {
        boolean cleared = false;
        RandomAccessFile file = null;
        try {
            // Opening in "rw" mode creates the file if it is missing, so FileNotFoundException
            // means it cannot be opened or created at all. Records are added to the list in file
            // order.
            file = new RandomAccessFile(context.getFileStreamPath(".syncpush"), "rw");
            boolean readEntries = false;
            boolean reachedEnd = false;
            try {
                while (true) {
                    int marker = file.read();
                    if (marker == -1) {
                        reachedEnd = true;
                        break;
                    }
                    if (marker == 0) {
                        cleared = true;
                        // Empty markers set the flag but do not stop the reading, so values after
                        // them are still collected.
                        continue;
                    }
                    // readUTF reads a two-byte length and then that many bytes. A record cut short
                    // throws EOFException, which is handled below; values read before it stay in
                    // the list.
                    values.add(file.readUTF());
                    readEntries = true;
                }
            } catch (IOException e) {
                Log.e("SyncPushedFile", "Error reading .syncpush", e);
                cleared = true;
            }
            // Grouped as (cleared && reachedEnd) || readEntries. Example: a file holding only [0]
            // reaches the end and is truncated, returning true. A file whose first record is cut
            // short has cleared true but reachedEnd and readEntries false, so it is left untouched
            // and still returns true.
            if (cleared && reachedEnd || readEntries) {
                try {
                    file.setLength(0L);
                } catch (IOException e) {
                    Log.e("SyncPushedFile", "Error truncating .syncpush", e);
                    // If truncation fails, the file is deleted so the same records are not
                    // returned again on the next read.
                    context.deleteFile(".syncpush");
                }
            }
        } catch (FileNotFoundException e) {
            // the file cannot be opened, nothing to read
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return cleared;
    }

    /**
     * Reads the whole file at the path given by resolveDataFile, so leading-slash and empty-name
     * handling are the same; I/O failures reach the caller.
     */
    public static byte[] readDataFile(String name) throws IOException {
        return SourceValidator.readFully(resolveDataFile(name));
    }

    public static BookmarkUrl matchSearchEngine(GURL url) {
        String urlString = url.toString();
        int count = SearchEngineManager.instance.engines.size();
        for (int i = 0; i < count; i++) {
            SearchEngine engine = SearchEngineManager.instance.getEngineAt(i);
            // Only engines for which isEffectivelyEnabled returns false are compared here; null
            // entries are skipped.
            if (engine != null
                    && !((SearchEngineManager.SearchEngineBase) engine).isEffectivelyEnabled()) {
                String keyword = ((SearchEngineManager.ManagedEngine) engine).getKeyword();
                StringBuilder pattern = new StringBuilder();
                int start = 0;
                while (true) {
                    int pos = keyword.indexOf('%', start);
                    // A '%' in last position ends the scan, and the final quote after the loop
                    // keeps it as a literal character.
                    if (pos == -1 || pos + 1 == keyword.length()) {
                        break;
                    }
                    pattern.append(Pattern.quote(keyword.substring(start, pos)));
                    // Skips both the '%' and its letter, so the next search starts after the
                    // placeholder.
                    start = pos + 2;
                    char c = keyword.charAt(pos + 1);
                    if (c != 'i') {
                        if (c != 's') {
                            // Unknown placeholder: match it literally.
                            pattern.append(Pattern.quote(keyword.substring(pos, start)));
                            continue;
                        }
                        pattern.append("(.*?)");
                    } else {
                        // %i placeholders match anything but are not captured.
                        pattern.append("(?:.*?)");
                    }
                }
                pattern.append(Pattern.quote(keyword.substring(start)));
                String queryTerms = null;
                Pattern urlPattern = Pattern.compile(pattern.toString());
                Matcher matcher = urlPattern.matcher(urlString);
                // matches() requires the whole URL to fit the template. groupCount is above zero
                // only when there was a %s, and only the first captured group is used.
                if (matcher.matches() && matcher.groupCount() > 0) {
                    queryTerms = matcher.group(1);
                }
                if (queryTerms != null) {
                    try {
                        // A malformed escape such as "%zz" makes URLDecoder throw
                        // IllegalArgumentException; it is logged and the loop moves on to the next
                        // engine.
                        return new BookmarkUrl(urlString, URLDecoder.decode(queryTerms, "UTF8"), engine);
                    } catch (UnsupportedEncodingException e) {
                    } catch (IllegalArgumentException e) {
                        Log.e("SearchUtils", BuilderUtil.newBuilderStr("IllegalArgumentException: ")
                                .append(e.getMessage())
                                .toString());
                    }
                }
            }
        }
        // Reached when no engine matches; the result carries only the URL.
        return new BookmarkUrl(urlString);
    }

    /**
     * Tries the input as a URL first, then as a fixed-up URL when fixup applies, and otherwise
     * treats it as a search query. The fixed-up text, not the raw input, is what gets searched
     * when the fixup is not a valid URL.
     */
    public static GURL resolveInput(String input, BookmarkUrl match) {
        GURL gurl = new GURL(input);
        if (gurl.isValid()) {
            return gurl;
        }
        if (UrlUtils.needsFixup(input)) {
            input = ((UrlFixer.Impl) AppServices.getUrlFixer()).fixup(input);
            GURL fixedUrl = new GURL(input);
            if (fixedUrl.isValid()) {
                return fixedUrl;
            }
        }
        return buildSearchUrl(input, match != null ? match.engine : null);
    }

    /**
     * Tries three sources in order: the given engine when it is not the current one, then the
     * current engine, then a fixed web search URL. A source is skipped when it builds null or an
     * invalid URL.
     */
    public static GURL buildSearchUrl(String query, SearchEngine engine) {
        if (engine != null && engine != SearchEngineManager.instance.getCurrentEngine()) {
            String template = ((SearchEngineManager.ManagedEngine) engine).getKeyword();
            String searchUrl = ((SearchEngineManager.SearchEngineBase) engine).buildSearchUrl(template, query, false);
            if (searchUrl != null) {
                GURL gurl = new GURL(searchUrl);
                if (gurl.isValid()) {
                    return gurl;
                }
            }
        }
        SearchEngine defaultEngine = SearchEngineManager.instance.getCurrentEngine();
        if (defaultEngine != null) {
            String template = ((SearchEngineManager.ManagedEngine) defaultEngine).getKeyword();
            String searchUrl = ((SearchEngineManager.SearchEngineBase) defaultEngine).buildSearchUrl(template, query, false);
            if (searchUrl != null) {
                GURL gurl = new GURL(searchUrl);
                if (gurl.isValid()) {
                    return gurl;
                }
            }
        }
        // UTF-8 is always supported, so the encoding does not fail in practice. Spaces become '+',
        // and an empty query gives "q=" with nothing after it.
        String encodedQuery = "";
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return new GURL(BuilderUtil.concatStrStr("https://www.google.com/search/?q=", encodedQuery));
    }

    /**
     * Maps by the Suggestion type's declaration order: ordinals 0 to 3 give 0, 4 and 5 give 1, 6
     * to 8 give 2 to 4, and anything else gives -1. Reordering that enum changes the mapping.
     */
    public static int mapSuggestionType(Suggestion suggestion) {
        switch (suggestion.getType().ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 4:
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Invalid JSON is logged and the message dropped. saveCache still runs in both cases, so id
     * records made before a parse failure are saved.
     */
    public static void handleFacebookGcmMessage(String rawJson, String thumbnailPath) {
        PreferencesCache inbox = AppServices.getInboxStore();
        try {
            AppUtils2.showFacebookNotification(AppServices.appContext, inbox, rawJson, thumbnailPath);
        } catch (JSONException e) {
            Log.e("FacebookNotificationUpdater", "Invalid JSON in Facebook GCM message", e);
        }
        inbox.saveCache();
    }

    /**
     * Parses a push message and shows, updates or drops one system notification. The keys
     * PushNotifID, target_uid, type, time, href, atm and message are required, and a missing one
     * throws JSONException. An id that differs from the active one is new; the same id as the
     * active one refreshes the shown notification without sound or vibration.
     */
    public static void showFacebookNotification(Context context, PreferencesCache inbox, String rawJson, String filepath) throws JSONException {
        JSONObject json = new JSONObject(rawJson);

        String activeId = inbox.withPreferences(x -> x.getString("active_notification_id", ""));
        String notifId = json.getString("PushNotifID");
        boolean gotNewMessage = !notifId.equals(activeId);
        if (gotNewMessage) {
            // The cache put returns the previous mapping; a non-null value means this id was
            // already handled, so the duplicate is dropped.
            String oldId = inbox.withCache(x -> x.put(notifId, notifId));
            if (oldId != null) return;
        }

        long notifTargetUid = json.getLong("target_uid");
        String type = json.getString("type");
        // A system type must have target 0, and every other type a nonzero target; mismatches are
        // dropped with no notification.
        if ("system_msg_opr".equals(type)) {
            if (notifTargetUid != 0) return;
        } else {
            if (notifTargetUid == 0) return;
        }

        // The last message time is recorded for every message that passes the checks above,
        // whether or not it is shown.
        AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS).edit().putLong("last_message_time", System.currentTimeMillis()).apply();

        // Notifications are on by default; broadcast messages (target 0) and messages for the
        // current user are shown.
        boolean showNotification = AppUtils2.areFacebookNotificationsEnabled() &&
                (notifTargetUid == 0 || AppUtils2.getCurrentUser() == notifTargetUid);

        if (!showNotification) {
            // Hidden messages are still reported, with no thumbnail path.
            AppServices.getSmartCompression().onNotificationReceived(context, type, null);
            return;
        }

        // The JSON time is in seconds and the notification time in milliseconds. Example: 12
        // becomes 12000.
        long notifTime = json.getLong("time") * 1000L;
        // Resolving against the mobile site base lets a relative href such as "/x" become a full
        // URL.
        Uri destUri = UrlUtils.resolveUri("https://m.facebook.com/", Uri.parse(json.getString("href")));
        String thumbnailUrl = json.getString("atm");
        // A thumbnail is needed only when a picture URL is present and the caller passed no path.
        // A cached file is used if there is one; otherwise batched download work is queued
        // carrying the raw message and the picture URL.
        if (!TextUtils.isEmpty(thumbnailUrl) && filepath == null) {
            filepath = FacebookThumbnailDownloader.getCachedThumbnailPath(thumbnailUrl);
            if (filepath == null) {
                // fetch thumbnail here
                Map<String, String> data = new HashMap<>();
                data.put("notification", rawJson);
                data.put("profile_picture_url", thumbnailUrl);
                Data item = new Data.Builder().putAll(new HashMap<String, Object>(data)).build();
                Data.toByteArrayInternal(item);

                UniqueBatchingWorker.enqueue(FacebookThumbnailDownloader.class, "FacebookThumbnailDownloader", item, null, false, UniqueBatchingWorker.batchWindowMillis);
            }
            // With no thumbnail yet, the id is removed from the cache so a later delivery of the
            // same id is not dropped as a duplicate, and nothing is shown now.
            if (filepath == null) {
                inbox.useCache(x -> {
                    x.remove(notifId);
                });
                return;
            }
        }

        // Events and the report run only for new ids, so refreshing an already shown notification
        // is not counted again.
        if (gotNewMessage) {
            EventBus.post(new NotificationEvent(NotificationEvent.NotificationAction.SHOW, NotificationEvent.NotificationSource.FACEBOOK, true));
            PushNotificationEvent pushEvent = new PushNotificationEvent(null);
            // The push channels have no Facebook entry: it counts as OTHER.
            pushEvent.channel = ErrorCode.OTHER;
            pushEvent.category = EventSource.SHOWN;
            pushEvent.type = type;
            EventBus.post(pushEvent);
            AppServices.getSmartCompression().onNotificationReceived(context, type, filepath);
        }
        boolean firstNotification = TextUtils.isEmpty(activeId);
        PendingIntent notifIntent, deleteIntent;
        {
            Intent intent = new Intent(context, FacebookNotificationBroadcastReceiver.class);
            intent.putExtra("com.opera.android.TIMESTAMP", SystemClock.uptimeMillis());
            intent.putExtra("type", type);
            intent.setAction("opera.notification.show");
            intent.setData(destUri);
            // Both PendingIntents use request code 0 but have different actions, and actions count
            // in intent equality, so they do not replace each other.
            notifIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        {
            Intent intent = new Intent(context, FacebookNotificationBroadcastReceiver.class);
            intent.setAction("opera.notification.deleted");
            deleteIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        NotificationBuilder builder = new NotificationBuilder(context, NotificationChannels.facebookChannel.id);
        if (gotNewMessage) {
            // The first notification uses all defaults; later new messages only vibrate; refreshes
            // of the same id set none, so they update silently.
            int defaults = firstNotification ? Notification.DEFAULT_ALL : Notification.DEFAULT_VIBRATE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                defaults &= ~Notification.DEFAULT_VIBRATE;
            }

            Notification notification = builder.notification;
            notification.defaults = defaults;
            // The lights flag is set only when the defaults include lights, which happens only for
            // the first notification.
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
        }
        builder.notification.icon = R.drawable.facebook_push_notification;
        builder.notification.category = "social";
        builder.setContentTitle(context.getString(R.string.facebook_notifications_system_notification_header, context.getString(R.string.app_name_title)));
        builder.contentIntent = notifIntent;
        builder.notification.deleteIntent = deleteIntent;
        builder.setContentText(json.getString("message"));
        // Auto-cancel removes the notification once it is tapped.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.notification.when = notifTime;
        BigTextStyle textStyle = new BigTextStyle();
        textStyle.bigText(json.getString("message"));
        builder.setStyle(textStyle);
        // Decodes the thumbnail as ARGB_8888 and center-crops it to the system large-icon size. If
        // cropping returns null the unscaled image is used; if decoding failed, a null icon is
        // set.
        if (!TextUtils.isEmpty(filepath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap image = BitmapFactory.decodeFile(filepath, options);

            Bitmap scaled = null;
            if (image != null) {
                scaled = BitmapUtil.centerCropScale(image, context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width), context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
            }

            builder.setLargeIcon(scaled == null ? image : scaled);
        }

        // The id is stored as active so the next message with the same id is treated as a refresh
        // of this notification.
        inbox.usePreferences(x -> {
            x.edit().putString("active_notification_id", notifId).apply();
        });

        // The fixed tag and id 0 keep only one such notification, each new one replacing the last.
        // A RuntimeException from notify is reported instead of crashing.
        try {
            ((NotificationManager) context.getSystemService("notification"))
                    .notify("FacebookNotificationUpdateWorker_notif", 0, builder.build());
        } catch (RuntimeException e) {
            ReportedException.report("FB", e);
        }
    }

    /**
     * Returns Plain only when the sync push store is not settling and either alternate is set or
     * the sync UI is enabled; otherwise Alert.
     */
    public static SyncMode getNotificationMode(boolean alternate) {
        if ((alternate || ((BookmarkSyncManager) AppServices.getFeatureFlags()).isSyncUiEnabled()) && !AppServices.getPushStore().isSyncSettling()) {
            return SyncMode.Plain;
        } else {
            return SyncMode.Alert;
        }
    }

    public static void setNotificationModeIcon(ImageView target, boolean alternate) {
        SyncMode mode = getNotificationMode(alternate);
        // The image level equals the SyncMode value, so drawable levels must follow those values.
        target.setImageLevel(mode.value);
    }

    /**
     * Notifications count as enabled until "enabled" is stored as false.
     */
    public static boolean areFacebookNotificationsEnabled() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATIONS).getBoolean("enabled", true);
    }

    /**
     * Turns on the "sync_ui" preference and posts SyncUiEnabledEvent only when it was off, so the
     * event fires once per transition. The fragment is then added, not replaced.
     */
    public static void showSyncFragment(String fragmentType, boolean backButton) {
        BookmarkSyncManager featureFlags = (BookmarkSyncManager) AppServices.getFeatureFlags();
        if (!featureFlags.prefs.getBoolean("sync_ui", false)) {
            featureFlags.prefs.edit().putBoolean("sync_ui", true).apply();
            EventBus.post(new SyncUiEnabledEvent());
        }
        SyncLoginFragment fragment = new SyncLoginFragment();
        Bundle args = new Bundle();
        args.putString("fragment_name", fragmentType);
        args.putBoolean("close_all_key", backButton);
        fragment.setArguments(args);

        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
        builder.transition = ShowFragmentOperation.Transition.Add;
        builder.flags = 4099;
        EventBus.post(builder.build());
    }

    public static void resetViewState(View view) {
        // The running animation is cancelled first; otherwise its next frame would overwrite the
        // translation and alpha reset below.
        view.animate().cancel();
        view.setTranslationX(0f);
        view.setAlpha(1f);
    }

    /**
     * Resets every view in the array the same way; a null element throws NullPointerException.
     */
    public static void resetViews(View[] views) {
        for (View view : views) {
            resetViewState(view);
        }
    }

    public static void bindClickListener(View view, FeedbackItem model) {
        view.setOnClickListener(new ArticleShareClickListener(model));
    }

    public static void bindImageItem(ImageView image, String imageUrl, int imageSize, FeedbackItem model) {
        // Clearing the old drawable first keeps a reused view from showing the previous image
        // while the new one loads.
        image.setImageDrawable(null);
        int size = imageSize;
        DeviceUtils.loadImage(image, imageUrl, size, size, 512);
        // The click listener is removed when the article has no source URL.
        image.setOnClickListener(model.item.sourceUri != null ? new ImageItemClickListener(model) : null);
    }

    /**
     * LightingColorFilter multiplies each RGB channel by the first color and adds the second,
     * clamped to 0 to 255. Any background drawable is removed before the solid grey is set.
     */
    public static void styleLogoView(CircleImageView target) {
        Context context = target.getContext();
        int logoMulColor = ContextCompat.getColor(context, R.color.video_theater_publisher_logo_mul_color);
        int logoAddColor = ContextCompat.getColor(context, R.color.video_theater_publisher_logo_add_color);
        target.setColorFilter(new LightingColorFilter(logoMulColor, logoAddColor));

        int logoPadding = context.getResources().getDimensionPixelSize(R.dimen.video_theater_publisher_logo_padding);
        target.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);

        target.setBackground(null);
        target.setBackgroundColor(ContextCompat.getColor(context, R.color.grey600));
    }

    /**
     * Joins the parts with no separator, in reverse order when isSingleColumn is true. Example:
     * "a", "b", "c" gives "abc", or "cba" when reversed.
     */
    public static String joinForLayoutDirection(View view, String... parts) {
        List partsList = new ArrayList();
        for (String part : parts) {
            partsList.add(part);
        }
        if (DeviceUtils.isSingleColumn(view)) {
            Collections.reverse(partsList);
        }

        return TextUtils.join("", partsList);
    }

    /**
     * Null until resolveDataFile first sets it to the absolute files directory, which later calls
     * reuse.
     */
    public static File filesDir;
}
