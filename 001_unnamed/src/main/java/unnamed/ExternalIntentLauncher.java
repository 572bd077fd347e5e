package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.lifecycle.Lifecycle;

import com.opera.android.browser.UnknownProtocolEvent;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides whether a URL leaves the browser as an Android intent, and builds and dispatches that
 * intent.
 */
public class ExternalIntentLauncher {
    public static final HashSet<String> KNOWN_SCHEMES = new HashSet<>(6);
    public static final HashSet<String> INTERNAL_HOSTS = new HashSet<>(35);
    /** Map from hostnames to the package that should handle them. */
    public static final Map<String, String> HOST_PACKAGES = new HashMap<>(1);
    public static final Set<String> NATIVE_APP_PACKAGES = new HashSet<>(1);

    static {
        // Schemes the browser loads itself; a URL with one of these is never treated as external
        // by isExternalScheme.
        Collections.addAll(KNOWN_SCHEMES, "data", "file", "http", "https", "javascript", "content");
        Collections.addAll(INTERNAL_HOSTS, "opera", "about", "operaui", "contactimport", "dlgbtn",
                "minihidemsg", "miniupgrade", "minibanner", "sw", "miniadbanner", "minisurvey",
                "config", "debugbanners", "debug-request", "resource", "imageviewer", "imagezoom",
                "myopera", "operette", "share", "testdyncontent", "clientupdate", "dyncontent", "i",
                "trafficrouting", "dyncfg", "webpass", "miniwpbanner", "wpass", "wps", "wpob", "widget",
                "odp", "sesamejs", "impressions");
        // A URL on this host is pinned to the given package and counts as external regardless of
        // its scheme.
        HOST_PACKAGES.put("play.google.com", "com.android.vending");
        // An intent resolved to a package in this set is launched without needing the browser to
        // be resumed.
        NATIVE_APP_PACKAGES.add("com.google.android.apps.maps");
    }

    /**
     * Returns an action that dispatches the intent if an activity resolves it. Otherwise a
     * fallback URL, if any, is passed to the callback and null is returned; for the "intent"
     * scheme the returned action opens a market page.
     *
     * @param source      The scheme of the URL the intent was parsed from.
     * @param packageName The package the intent is meant for, or null.
     * @param urlCallback Optional; receives the fallback URL.
     * @return The action to run, or null if there is nothing to run.
     */
    public static Runnable resolveFallback(Intent intent, String source, String packageName,
            OnResultCallback<String> urlCallback, final BrowserHost browser) {
        // First, if an activity resolves the intent, just dispatch it.
        PackageManager packageManager = AppServices.appContext.getPackageManager();
        // Flag 0 means any matching activity counts, not only default handlers.
        boolean explicit =
                packageManager.resolveActivity(intent, 0) != null;

        if (explicit) {
            return () -> dispatchIntent(intent, null, false, browser);
        }

        // Next, check if the intent asks for a fallback URL.
        String fallbackUrl = null;
        try {
            fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // For the "intent" scheme the data URI is never used as fallback; for other schemes
            // only data URIs with a scheme the browser loads itself qualify.
            if (fallbackUrl == null && !source.equals("intent")
                    && KNOWN_SCHEMES.contains(intent.getScheme())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    fallbackUrl = uri.toString();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        if (fallbackUrl != null) {
            if (urlCallback != null) {
                urlCallback.onResult(fallbackUrl);
            }

            // Null here means the caller loads the fallback URL instead of launching anything.
            return null;
        }

        if ("intent".equals(source)) {
            return () -> DeviceUtils.openMarketPageWithCategories(
                    AppServices.appContext, packageName,
                    browser == null ? null : Uri.decode(browser.getPackageName()),
                    Intent.FLAG_ACTIVITY_NEW_TASK, new String[]{Intent.CATEGORY_BROWSABLE});
        }

        return null;
    }

    /**
     * Mark an intent as externally handled.
     *
     * @param intent The intent to mark.
     */
    public static void markExternallyHandled(Intent intent) {
        // The mark travels with the intent as a boolean extra; isExternallyHandled reads the same
        // key, defaulting to false.
        intent.putExtra("externally_handled", true);
    }

    /**
     * Clear an intent's externally handled mark.
     *
     * @param intent The intent to clear.
     */
    public static void clearExternallyHandled(Intent intent) {
        intent.removeExtra("externally_handled");
    }

    /**
     * Check if an intent is externally handled.
     *
     * @param intent The intent to check.
     * @return True if the intent is marked as externally handled.
     */
    public static boolean isExternallyHandled(Intent intent) {
        return intent.getBooleanExtra("externally_handled", false);
    }

    /**
     * Dispatch an intent through the browser host, if one is given.
     * <p>
     * If the intent is not handled and has a scheme, this method emits an
     * {@link UnknownProtocolEvent}.
     *
     * @param intent        The intent to dispatch.
     * @param source        The navigation source of the intent. This is passed to
     *                      {@link UnknownProtocolEvent} if the intent is not handled.
     * @param trustedSource Passed on to the browser host.
     * @param browser       The browser host, or null.
     * @return True if the intent was handled, otherwise false.
     */
    public static boolean dispatchIntent(Intent intent, String source, boolean trustedSource,
            final BrowserHost browser) {
        // Use provided intent dispatcher.
        boolean handled = browser != null && browser.handleIntent(intent, trustedSource);

        if (!handled) {
            // A twitter scheme is reported as handled even when no host took it, so no
            // UnknownProtocolEvent is posted for it.
            if ("twitter".equals(intent.getScheme())) {
                // Twitter links count as handled.
                handled = true;
            } else {
                if (intent.getScheme() != null) {
                    EventBus.post(new UnknownProtocolEvent(intent.getScheme(), source));
                }
            }
        }

        return handled;
    }

    /**
     * True when the URL's host is pinned to a package, or its scheme is neither loaded by the
     * browser, resolved by SchemeResolver, nor an internal name. A null scheme gives false.
     */
    public static boolean isExternalScheme(String urlString) {
        Uri uri = Uri.parse(urlString);
        if (HOST_PACKAGES.containsKey(uri.getHost())) return true;
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        scheme = scheme.toLowerCase(Locale.US);
        return !KNOWN_SCHEMES.contains(scheme)
                && SchemeResolver.resolve(scheme + ":") == null
                && !INTERNAL_HOSTS.contains(scheme);
    }

    /**
     * Tries to handle the URL by dispatching an intent.
     *
     * @param urlString        The URL to handle.
     * @param navigationSource A navigation source for this URL.
     * @param externalHost     An object that specifies whether the intent should be dispatched
     *                         or not.
     * @return True if the URL was handled, otherwise false.
     * @see ExternalIntentHost
     */
    public static boolean handleUrl(String urlString, String navigationSource,
            boolean forceIntentLaunch, ExternalIntentHost externalHost,
            OnResultCallback<String> confirmUrlHandler, final BrowserHost browser) {
        // Trimming first keeps leading spaces from hiding the scheme and the tel: or callto:
        // prefix checks.
        urlString = urlString.trim();
        Uri uri = Uri.parse(urlString);

        if (uri == null || uri.getScheme() == null) return false;

        String scheme = uri.getScheme().toLowerCase(Locale.US);
        if ("mailto".equals(scheme)) {
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            return dispatchIntent(intent, navigationSource, true, browser);
        }
        if ("wtai".equals(scheme)) {
            if (!uri.isHierarchical()) return false;
            // Matches paths such as "/mc;5551234" or "/ap;5551234;Name;Notes!x"; group 2 holds the
            // ;-separated arguments and the optional "!..." tail is ignored.
            Pattern p = Pattern.compile("/(ap|mc)((?:;[^;]*)*)(!.*)?");
            Matcher m = p.matcher(uri.getPath());
            if (!m.matches()) return false;
            if (!"wp".equals(uri.getAuthority())) return false;
            String type = m.group(1);
            String[] args = null;
            if (m.group(2).length() > 0) {
                // substring(1) drops the leading ';' so that split does not yield an empty first
                // argument.
                args = m.group(2).substring(1).split(";");
            }
            boolean handled = false;
            if ("mc".equals(type)) {
                // With no arguments the call recurses with a bare "tel:".
                String phone = args != null && args.length > 0 ? args[0] : "";
                handled = handleUrl("tel:" + phone, navigationSource,
                        forceIntentLaunch, externalHost, confirmUrlHandler, browser);
            } else if ("ap".equals(type)) {
                // Arguments: <phone>;<name>;<notes>
                final Intent intent = new Intent(Intent.ACTION_INSERT,
                        ContactsContract.Contacts.CONTENT_URI);
                if (args != null) {
                    if (args.length > 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, args[0]);
                    }
                    if (args.length > 1) {
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, args[1]);
                    }
                    if (args.length > 2) {
                        intent.putExtra(ContactsContract.Intents.Insert.NOTES, args[2]);
                    }
                }
                handled = dispatchIntent(intent, navigationSource, true, browser);
            }
            return handled;
        }
        if (scheme.startsWith("vnd.opera.video")) {
            Uri videoUri = Uri.parse(urlString.substring(scheme.length() + 1));
            String type = "video/mp4";
            // 15 is the length of "vnd.opera.video"; a suffix such as "vnd.opera.videowebm" gives
            // type "video/webm".
            if (scheme.length() > 15) {
                type = "video/" + scheme.substring(15);
            }
            // Try to open this in our own player first.
            boolean handled = false;
            if (MediaTypeMap.getInstance().isMediaFile(videoUri.getPath(), type)
                    && browser != null) {
                handled = browser.handleMedia(videoUri, type);
            }

            if (!handled) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(videoUri, type);
                handled = dispatchIntent(intent, navigationSource, true, browser);
            }
            return handled;
        }

        // Keeps the caller's force flag; below forceIntentLaunch is cleared for anything that is
        // not a tel: or callto: URL.
        boolean shouldLaunchTel = forceIntentLaunch;

        if (isTelUrl(urlString)) {
            // callto: is rewritten to tel: so the parsed intent carries the tel scheme.
            urlString = urlString.replaceAll("^callto:", "tel:");
        } else {
            forceIntentLaunch = false;
        }

        try {
            final Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component on the intent and on its selector leaves resolution to
            // package and filters, so a URL cannot name a specific component. The BROWSABLE
            // category limits matches to activities that accept browser launches.
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }

            String resPkg = HOST_PACKAGES.get(uri.getHost());
            if (resPkg != null) {
                forceIntentLaunch |= forceIntentLaunch || shouldLaunchTel;
                intent.setPackage(resPkg);
            } else {
                resPkg = intent.getPackage();
                if ("com.google.android.gms".equals(resPkg)
                        && intent.getData() != null) {
                    // The package named in the "apn" query parameter replaces gms, which is kept
                    // only when that parameter is missing.
                    resPkg = intent.getData().getQueryParameter("apn");
                    if (resPkg == null) {
                        resPkg = "com.google.android.gms";
                    }
                }
            }

            if (resPkg == null) {
                if (shouldLaunchTel) {
                    // When the original force flag is set, an "intent:" URL with no package is not
                    // handled; otherwise a missing package is allowed only for an interactive
                    // host.
                    if ("intent".equals(scheme)) return false;
                } else if (!externalHost.isInteractive()) {
                    return false;
                }
            } else if (!forceIntentLaunch && NATIVE_APP_PACKAGES.contains(resPkg)) {
                forceIntentLaunch = true;
            }

            // Without forcing, the intent is launched only while the browser lifecycle is at least
            // RESUMED and the host is interactive.
            if ((forceIntentLaunch || (browser != null
                    && browser.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) && externalHost.isInteractive())) {
                Runnable dispatchAction = ExternalIntentLauncher.resolveFallback(
                        intent, scheme, resPkg, confirmUrlHandler, browser);
                if (dispatchAction == null) return false;
                // Forced launches skip confirmation. Otherwise, when the host asks for
                // confirmation, the action is handed to the browser to run later, and this needs a
                // browser.
                if (!forceIntentLaunch && externalHost.requiresConfirmation()) {
                    if (browser == null) return false;
                    browser.deferIntent(urlString, navigationSource, externalHost.getTab(),
                            dispatchAction);
                    return true;
                }
                dispatchAction.run();
                return true;
            }
        } catch (URISyntaxException x) {
            // Not a valid intent URI; the URL is not handled.
        }

        return false;
    }

    private static boolean isTelUrl(String url) {
        return url != null && (url.startsWith("tel:") || url.startsWith("callto:"));
    }

    /**
     * The interface to query whether and how an external intent may be dispatched.
     */
    public interface ExternalIntentHost {

        /**
         * @return True if the host is interactive.
         */
        boolean isInteractive();

        boolean requiresConfirmation();

        BrowserTab getTab();
    }
}
