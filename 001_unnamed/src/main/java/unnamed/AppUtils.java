/*
 * Collects static helpers that callers use without creating an instance. They cover mapping
 * storage document URIs to file paths and managing media-store rows, turning push payloads and
 * deeplink strings into notification extras or actions, parsing Content-Type parameters, building
 * news card items, and writing, counting and sending crash reports. Most helpers stand alone, but
 * the crash path chains several of them. reportJavaCrash and writeCrashReport run a task under
 * runPermittingAll, CrashReportTask writes a multipart dump file, getLatestCrashFile picks one
 * dump, and sendCrashReportFile rewrites it with the caller's fields. The crash counters and the
 * hints preferences are static, loaded lazily on first use and shared by every caller in the
 * process.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.ResetUIOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.crashhandler.MinidumpPreparationService;
import com.opera.android.crashhandler.MinidumpUploadService;
import com.opera.android.crashhandler.NativeBreakpadReporter;
import com.opera.android.io.RawOperaFile;
import com.opera.android.mediaplayer.IncrementStatEvent;
import com.opera.android.notifications.PushNotificationEvent;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import com.opera.android.utilities.GURL;
import com.opera.android.utilities.ProcessInfoProvider;
import com.opera.mini.nativc.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the four public fields are process-wide state shared by every
 * caller.
 */
public class AppUtils {

  /**
   * Stays null until initCrashCounters runs, and that null check is what makes the counters load
   * only once.
   */
  public static SharedPreferences crashPrefs;
  /**
   * In-memory copy of the stored total crash count. incrementCrashCounts pre-increments it and
   * writes it back, so it matches the stored value as long as updates go through that method.
   */
  public static int crashCount;
  /**
   * Same as crashCount, but it is only bumped when incrementCrashCounts is told the crash was
   * native.
   */
  public static int nativeCrashCount;
  /**
   * Loaded lazily by areHintsAllowed on its first call.
   */
  public static SharedPreferences hintsPrefs;

  /**
   * Scales by ten, floors, then scales back. So 2.37 gives floor(23.7)/10 = 2.3, and -2.31 gives
   * floor(-23.1)/10 = -2.4, because floor moves negative values away from zero.
   */
  public static double roundDownToTenth(double value) {
    return Math.floor(10 * value) / 10;
  }

  /**
   * Builds a ripple over background whose mask is a rounded rectangle with the button corner
   * radius on every corner. The ripple colour comes from the shared colour array at the theme
   * variant's ordinal, so that array needs one entry per variant.
   */
  public static Drawable createRippleBackground(Context context, Drawable background,
      ThemeUtils.ThemeVariant themeVariants) {
    Resources r = context.getResources();
    float radius = r.getDimension(R.dimen.button_corner_radius);
    // Eight values because RoundRectShape takes an x and a y radius for each of the four corners.
    float[] radii = new float[]{
        radius, radius,
        radius, radius,
        radius, radius,
        radius, radius,
    };
    // Null inset and inner radii give a solid rounded rectangle with no hole cut out.
    RoundRectShape shape = new RoundRectShape(radii, null, null);
    Drawable mask = new ShapeDrawable(shape);
    return new RippleDrawable(OperaThemeManager.rippleColors[themeVariants.ordinal()], background, mask);
  }

  /**
   * Registers filePath in the external media store by its data column and returns the new row's
   * URI, or null when the insert returns none. Exceptions thrown by the insert itself propagate to
   * the caller.
   */
  public static Uri insertMediaFile(ContentResolver resolver, String filePath) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Files.FileColumns.DATA, filePath);

    // The row goes into the generic files table of the external volume, so no media type is set at
    // this point.
    Uri fileUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);

    // opening the new entry for writing makes sure it can actually be used
    if (fileUri != null) {
      ParcelFileDescriptor fd = null;
      try {
        // Any failure while opening or closing the descriptor is swallowed. A non-null result
        // therefore does not prove that the write-open succeeded.
        fd = resolver.openFileDescriptor(fileUri, "w");
        if (fd != null) {
          fd.close();
        }
      } catch (Exception ignored) {
      }
    }
    return fileUri;
  }

  /**
   * Maps a document or tree URI from the downloads or external-storage providers to a file: URI,
   * returning null whenever any step fails. With sysMethodsOnly true, only raw download ids and
   * the primary volume are resolved. Otherwise other volumes are matched by UUID through hidden
   * StorageManager methods called by reflection.
   */
  public static Uri resolveDocumentUri(Context context, Uri path, boolean sysMethodsOnly) {
    // DocumentsContract only exists from KitKat, so earlier releases always get null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return null;
    }

    String documentId;
    if (DocumentsContract.isDocumentUri(context, path)) {
      documentId = DocumentsContract.getDocumentId(path);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        documentId = DocumentsContract.getTreeDocumentId(path);
      } catch (IllegalArgumentException ignored) {
        documentId = null;
      }
      if (documentId == null) {
        return null;
      }
    } else {
      return null;
    }

    // A downloads id resolves only when it carries the raw: prefix followed by an absolute path.
    // For example raw:/storage/x.pdf gives a file URI for /storage/x.pdf, while a plain numeric id
    // gives null.
    if ("com.android.providers.downloads.documents".equals(path.getAuthority())) {
      if (documentId.startsWith("raw:")) {
        return Uri.fromFile(new File(documentId.substring(4)));
      } else {
        return null;
      }
    }

    if (!"com.android.externalstorage.documents".equals(path.getAuthority())) {
      return null;
    }

    int index = documentId.indexOf(':', 1);
    String volumeId = documentId.substring(0, index);
    String leaf = documentId.substring(index + 1);

    // The primary volume maps straight under the external storage directory, with no reflection
    // needed.
    if ("primary".equals(volumeId)) {
      return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), leaf));
    }

    // When only system methods are allowed, any volume other than primary stops here with null.
    if (sysMethodsOnly) {
      return null;
    }

    StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    if (sm == null) {
      return null;
    }

    List<VolumePath> volumePaths;
    // From Marshmallow the volume list comes from getVolumes, and paths are resolved for the
    // current user. A reflective call that returns null aborts the whole lookup. Volumes that are
    // unreadable, have a non-zero type or lack a filesystem UUID are simply skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The user id is fetched once up front because getPathForUser needs it for every volume.
      Integer userId =
          (Integer) CoroutineUtils.invokeReflective("android.os.UserHandle", "myUserId", null);
      if (userId == null) {
        return null;
      }

      List<?> storageVols = (List<?>) CoroutineUtils.invokeReflective(sm, "getVolumes", null);
      if (storageVols == null) {
        return null;
      }

      volumePaths = new ArrayList<>();
      for (Object storageVol : storageVols) {
        Boolean isMounted =
            (Boolean) CoroutineUtils.invokeReflective(storageVol, "isMountedReadable", null);
        if (isMounted == null) {
          return null;
        }
        if (!isMounted) {
          continue;
        }

        Integer type = (Integer) CoroutineUtils.invokeReflective(storageVol, "getType", null);
        if (type == null) {
          return null;
        }

        // Only volumes whose reflected type is 0 are kept.
        if (type != 0) {
          continue;
        }

        String uuid = (String) CoroutineUtils.invokeReflective(storageVol, "getFsUuid", null);
        if (TextUtils.isEmpty(uuid)) {
          continue;
        }

        File volumeDir = (File) CoroutineUtils.invokeReflective(storageVol, "getPathForUser",
            new Class[]{int.class}, userId);
        if (volumeDir == null) {
          return null;
        }
        volumePaths.add(new VolumePath(uuid, volumeDir));
      }
    } else {
      // Before Marshmallow, getVolumeList is used and only mounted or read-only-mounted volumes
      // count. A volume that is both primary and emulated is skipped, since a primary id was
      // already resolved above.
      Object[] storageVols = (Object[]) CoroutineUtils.invokeReflective(sm, "getVolumeList", null);
      if (storageVols == null) {
        return null;
      }

      volumePaths = new ArrayList<>();
      for (Object storageVol : storageVols) {
        String state = (String) CoroutineUtils.invokeReflective(storageVol, "getState", null);
        if (state == null) {
          return null;
        }
        if (!"mounted".equals(state) && !"mounted_ro".equals(state)) {
          continue;
        }

        Boolean primary = (Boolean) CoroutineUtils.invokeReflective(storageVol, "isPrimary", null);
        Boolean emulated = (Boolean) CoroutineUtils.invokeReflective(storageVol, "isEmulated", null);
        if (primary == null || emulated == null) {
          return null;
        }
        if (primary && emulated) {
          continue;
        }

        String uuid = (String) CoroutineUtils.invokeReflective(storageVol, "getUuid", null);
        // A volume without a UUID cannot match any document id, so it is left out rather than
        // failing the lookup.
        if (uuid == null) {
          continue;
        }

        File volumeDir = (File) CoroutineUtils.invokeReflective(storageVol, "getPathFile", null);
        if (volumeDir == null) {
          return null;
        }
        volumePaths.add(new VolumePath(uuid, volumeDir));
      }
    }

    // The first volume whose UUID equals the id's volume part wins. With no match the result is
    // null.
    for (VolumePath volumePath : volumePaths) {
      if (volumePath.uuid.equals(volumeId)) {
        return Uri.fromFile(new File(volumePath.path, leaf));
      }
    }

    return null;
  }

  /**
   * Turns a push message's data map into notification extras. Nothing is added unless the extra
   * entry parses as a JSON object. Its keys are copied into a bundle, selected keys are written
   * into the extras under new names, the numeric flags are split into booleans, and the uri entry
   * becomes either dashboard arguments or a deeplink action. A missing or malformed extra gives an
   * empty bundle.
   */
  public static Bundle buildNotificationBundle(
      Map<String, String> data) {
    Bundle extras = new Bundle();

    String extraString = data.get("extra");

    if (extraString != null) {

      Bundle bundle = null;
      try {
        Bundle extraBundle = new Bundle();
        // JSONObject.getString turns non-string values into their text, so numbers in the payload
        // arrive as strings and are parsed further down. Any JSON error leaves bundle null and
        // skips everything below.
        JSONObject json = new JSONObject(extraString);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
          String key = it.next();
          extraBundle.putString(key, json.getString(key));
        }
        bundle = extraBundle;
      } catch (JSONException ignored) {
        // ignore
      }

      if (bundle != null) {
        // This is written before large_icon, so a large_icon value overwrites this icon URL when
        // both are present.
        String abImgUrl = data.get("ab_li");
        if (abImgUrl != null) {
          extras.putString("news_icon_url", abImgUrl);
        }
        // Any backend value other than discover, including a missing one, selects the news feed
        // mode.
        FeedMode backend;
        if ("discover".equals(bundle.getString("backend"))) {
          backend = FeedMode.Discover;
        } else {
          backend = FeedMode.NewsFeed;
        }
        extras.putInt("news_backend", backend.value);
        extras.putString("show_news_backend", backend.id);
        String id = bundle.getString("id");
        if (id != null) {
          // The id is stored only as its String.hashCode, an int, so the original text is not kept
          // in the extras.
          extras.putInt("id", id.hashCode());
        }
        String notificationTitle = bundle.getString("push_title");
        if (notificationTitle != null) {
          extras.putString("news_header_title", notificationTitle);
          extras.putString("show_digest_title", notificationTitle);
        }
        String title = bundle.getString("title");
        if (title != null) {
          extras.putString("title", title);
          extras.putString("clip_title", title);
        }
        String text = bundle.getString("text");
        if (text != null) {
          extras.putString("text", text);
          extras.putString("clip_text", text);
        }
        String imageUrl = bundle.getString("large_icon");
        if (imageUrl != null) {
          extras.putString("news_icon_url", imageUrl);
        }
        String articles = bundle.getString("articles");
        if (articles != null) {
          extras.putString("news_digest_articles", articles);
          extras.putString("show_digest_articles_json", articles);
        }
        String clipHint = bundle.getString("hint_text");
        if (clipHint != null) {
          extras.putString("show_article_hint_text", clipHint);
        }

        String hintScrollPos = bundle.getString("hint_scroll_pos");
        if (hintScrollPos != null) {
          // A scroll position that does not parse as an int is dropped silently.
          try {
            extras.putInt("show_article_hint_scroll_pos", Integer.parseInt(hintScrollPos));
          } catch (NumberFormatException ignored) {
          }
        }

        String backDest = bundle.getString("back_dest");
        if (backDest != null) {
          extras.putString("show_article_back_dest", backDest);
        }

        // Flags default to 0. A missing or non-numeric value therefore turns off every option
        // below and selects the UNLOCKED show state and the HIDE refresh state.
        int flags = 0;
        String flags_s = bundle.getString("flags");
        if (flags_s != null) {
          try {
            flags = Integer.parseInt(flags_s);
          } catch (NumberFormatException ignored) {
          }
        }

        // Each bit is tested on its own. For example flags 19 (16+2+1) enables sound, vibration
        // and the ANY show state, and leaves lights, heads-up and refresh off.
        extras.putBoolean("enable_sound", hasFlag(flags, 1));
        extras.putBoolean("enable_vibration",
            hasFlag(flags, 2));
        extras.putBoolean("enable_lights",
            hasFlag(flags, 4));
        extras.putBoolean("force_heads_up",
            hasFlag(flags, 8));
        extras.putInt("show_state",
            hasFlag(flags, 16) ? PushNotification.ShowState.ANY.value
                : PushNotification.ShowState.UNLOCKED.value);
        extras.putInt("news_refresh_state",
            hasFlag(flags, 32) ? NewsArticleNotification.RefreshState.SHOW.code
                : NewsArticleNotification.RefreshState.HIDE.code);

        String avatar = bundle.getString("avatar");
        if (avatar != null) {
          extras.putString("clip_avatar", avatar);
        }

        // The uri comes from the outer data map, not from the JSON extra.
        String uri = data.get("uri");
        if (!TextUtils.isEmpty(uri)) {
          // Dashboard URLs become arguments for news screens, and any other non-empty uri goes
          // through parseDeeplinkAction.
          if (NewsCategories.isDashboardUrl(uri)) {
            // Reads back the backend value stored above; if the mode comes back null, all
            // dashboard arguments are skipped.
            FeedMode mode = FeedMode.fromValue(extras.getInt("news_backend"));
            if (mode != null) {
              Bundle arguments = new Bundle();
              NewsCategories.CategoryConfig entry = null;
              Uri parsedUri = Uri.parse(uri);
              // Three shapes are handled: the exact main-feed URL, any clip URL, and otherwise a
              // type query parameter looked up in the category table.
              if (parsedUri.toString().equals("opera://dashboard/main_feed")) {
                entry = new NewsCategories.CategoryConfig(OperationTypes.Type.NEWS_ARTICLE,
                    OperationTypes.Kind.SHOW_NEWS_CATEGORY);
                arguments.putBoolean("news_use_default_layout", true);
              } else if (parsedUri.toString().startsWith("opera://dashboard/clip")) {
                entry = new NewsCategories.CategoryConfig(OperationTypes.Type.CLIP_MESSAGE,
                    OperationTypes.Kind.SHOW_CLIP_MESSAGE);
                List<String> pathSegments = parsedUri.getPathSegments();
                // For a clip URL whose path is /clip/video/42, the segments are clip, video and
                // 42, which gives type video and id 42. The page_name parameter is only read when
                // the path has exactly three segments.
                if (pathSegments != null && pathSegments.size() == 3) { // path is clip/<type>/<id>
                  if (!TextUtils.isEmpty(pathSegments.get(2))) {
                    arguments.putString("clip_message_id", pathSegments.get(2));
                  }
                  if (!TextUtils.isEmpty(pathSegments.get(1))) {
                    arguments.putString("clip_message_type", pathSegments.get(1));
                  }
                  String pageName = parsedUri.getQueryParameter("page_name");
                  if (!TextUtils.isEmpty(pageName)) {
                    arguments.putString("clip_page_name", pageName);
                  }
                }
              } else {
                // The type parameter both names the feed type and keys the category table. An
                // unknown or empty type leaves entry null, so neither an action type nor a
                // notification type is set.
                String paramType = parsedUri.getQueryParameter("type");
                if (!TextUtils.isEmpty(paramType)) {
                  arguments.putString("newsfeed_type", paramType);
                }
                if ("hot_topic".equals(paramType)) {
                  arguments.putBoolean("news_use_default_layout",
                      true); // force default layout
                }
                if (!TextUtils.isEmpty(paramType)) {
                  entry = NewsCategories.categories.get(paramType);
                }
              }
              if (entry != null) {
                // An article action shown in news feed mode is swapped for the feed-specific
                // article action. Every other case keeps the entry's own show mode.
                if (entry.showMode == OperationTypes.Kind.SHOW_NEWS_ARTICLE && mode == FeedMode.NewsFeed) {
                  arguments.putInt("notification_action_type",
                      OperationTypes.Kind.SHOW_NEWSFEED_ARTICLE.value);
                } else {
                  arguments.putInt("notification_action_type", entry.showMode.value);
                }
                arguments.putInt("notification_type", entry.cardType.value);
              }
              String newsId = parsedUri.getQueryParameter("news_id");
              if (newsId != null) {
                arguments.putString("show_article_news_id", newsId);
              }
              String entryId = parsedUri.getQueryParameter("news_entry_id");
              if (entryId != null) {
                arguments.putString("tracking_id", entryId);
                arguments.putString("news_article_id", entryId);
                arguments.putString("show_article_article_id", entryId);
              }
              String requestId = parsedUri.getQueryParameter("request_id");
              if (requestId != null) {
                arguments.putString("show_news_request_id", requestId);
              }

              String category = parsedUri.getQueryParameter("category");
              if (category != null) {
                arguments.putString("news_category", category);
                arguments.putString("newsfeed_category", category);
              }
              // The hot topic id is written after category, so it overwrites news_category when
              // both are present.
              String hotTopicId = parsedUri.getQueryParameter("hot_topic_id");
              if (hotTopicId != null) {
                arguments.putString("news_category", hotTopicId);
                arguments.putString("newsfeed_hot_topic", hotTopicId);
              }
              String recommendType = parsedUri.getQueryParameter("recommend_type");
              if (recommendType != null) {
                arguments.putString("newsfeed_recommend_type", recommendType);
              }
              String openType = parsedUri.getQueryParameter("open_type");
              if (openType != null) {
                arguments.putString("show_article_open_type", openType);
              }
              String originalUrl = parsedUri.getQueryParameter("original_url");
              if (originalUrl != null) {
                arguments.putString("show_article_final_url", originalUrl);
              }
              String transcodedUrl = parsedUri.getQueryParameter("transcoded_url");
              // In news feed mode the transcoded URL is always kept. In discover mode it is kept
              // only when it differs from original_url, and a missing original counts as
              // different.
              if (transcodedUrl != null && (mode == FeedMode.NewsFeed || (mode == FeedMode.Discover && !transcodedUrl.equals(originalUrl)))) {
                arguments.putString("show_article_reader_mode_url", transcodedUrl);
              }
              String source = parsedUri.getQueryParameter("source");
              if (source != null) {
                arguments.putString("news_domain", source);
              }
              String ruleId = parsedUri.getQueryParameter("rule_id");
              if (ruleId != null) {
                arguments.putString("rule_id", ruleId);
              }

              // The arguments are merged last, so their keys override any same-named extras set
              // earlier.
              extras.putAll(arguments);
            }
          } else {
            // The extras built so far are passed in, and the reader-mode branch of the action
            // parser can rename keys inside them before the action's own bundle is merged.
            NotificationAction action = parseDeeplinkAction(uri, extras);
            if (action != null) {
              extras.putInt("notification_type", action.getCategory().value);
              extras.putAll(action.toBundle());
            }
          }
        }
      }
    }

    return extras;
  }

  /**
   * Returns the printed stack trace as text, prefixed with [INFO] when asInfoEntry is set;
   * CrashReportTask uses that prefix for info reports.
   */
  public static String stackTraceToString(Throwable throwable,
      boolean asInfoEntry) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.flush();
    if (asInfoEntry) {
      pw.append("[INFO] ");
    }
    throwable.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Whether the news bar is offered: as AppUtils2.shouldShowNewsFeed, with the news server's news
   * bar setting (FeedManager.isSyncEnabled) in place of its comments setting.
   */
  public static boolean shouldShowNewsFeed() {
    ModeStore mode = LeanplumManager.getPushTracker();
    mode.updateSource();
    return mode.activeSource == FeedMode.NewsFeed
        && FeedManager.isSyncEnabled()
        && AppServices.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL
        && !((RecommendedSettings.FeatureSet) RecommendedSettings.getInstance().get()).isSet(1);
  }

  /**
   * True when any bit of flag is set in bitmask. For example hasFlag(6, 2) is true and hasFlag(6,
   * 1) is false. With a multi-bit flag, a single matching bit is enough.
   */
  public static boolean hasFlag(int bitmask, int flag) {
    return (bitmask & flag) != 0;
  }

  /**
   * Prefers primary and otherwise returns fallback even when that is null too, so the result can
   * be null.
   */
  public static BaseFlags selectPrimaryOrFallback(SourcePair pair) {
    if (pair.primary != null) {
      return pair.primary;
    }
    return pair.fallback;
  }

  /**
   * Every event built here starts with the default error code.
   */
  public static PushNotificationEvent.Builder createPushEvent(EventSource source) {
    return new PushNotificationEvent.Builder(source, ErrorCode.DEFAULT);
  }

  /**
   * Tries, in order: the fixed deeplink table, the second deeplink parser, handling of the prefix
   * checked below, and finally a plain URL. The first match wins, and null means nothing
   * recognised the string.
   */
  public static NotificationAction parseDeeplinkAction(String uri, Bundle extras) {
    DeepLinkTarget target = DeepLinkTarget.fromUri(uri);
    if (target != null) {
      return new DefaultActionRequest(target.show.code);
    }

    final AppboyDeeplink deeplink = AppboyDeeplink.parse(uri);
    if (deeplink != null) {
      return new AppboyAction(deeplink.category, deeplink.id, deeplink.extra);
    }

    // Strips the prefix and splits the rest at the first slash into an action name and parameters.
    // For example a remainder of push/abc gives action push and params abc. Without a slash the
    // whole remainder is the action and params stays empty.
    if (uri.startsWith("appboy://")) {
      String actionPath = uri.substring("appboy://".length());
      int paramsStart = actionPath.indexOf("/");
      String params = "";
      if (paramsStart != -1) {
        String aPath = actionPath.substring(0, paramsStart);
        params = actionPath.substring(paramsStart + 1);
        actionPath = aPath;
      }

      // The bare action name is tried against the fixed deeplink table again before the named
      // actions below.
      DeepLinkTarget actionTarget = DeepLinkTarget.fromUri(actionPath);
      if (actionTarget != null) {
        return new DefaultActionRequest(actionTarget.show.code);
      }

      switch (actionPath) {
        // push opens the remaining parameters as a URL, so push with nothing after it usually
        // yields null from parseValidUri.
        case "push": {
          return parseValidUri(params);
        }
        // readermode needs the extras to build an article operation, and null extras give null.
        // The renames move payload keys to their show_article and show_news names. The scroll
        // position moves to an int key, and its string key is removed even when it does not parse.
        case "readermode": {
          if (extras == null) {
            return null;
          }
          DeviceUtils.renameBundleKey(extras, "back_dest", "show_article_back_dest");
          DeviceUtils.renameBundleKey(extras, "hint_text", "show_article_hint_text");
          DeviceUtils.renameBundleKey(extras, "backend", "show_news_backend");
          DeviceUtils.renameBundleKey(extras, "final_url", "show_article_final_url");
          DeviceUtils.renameBundleKey(extras, "reader_mode_url", "show_article_reader_mode_url");
          DeviceUtils.renameBundleKey(extras, "article_id", "show_article_article_id");
          String scrollPos = extras.getString("hint_scroll_pos");
          if (scrollPos != null) {
            try {
              extras.putInt("show_article_hint_scroll_pos", Integer.parseInt(scrollPos));
            } catch (NumberFormatException ignored) {
            } finally {
              extras.remove("hint_scroll_pos");
            }
          }
          // If the operation's constructor throws IllegalArgumentException, the result is null
          // rather than falling through to the plain URL step.
          try {
            return new ShowArticleOperation(AppServices.appContext, extras);
          } catch (IllegalArgumentException e) {
            return null;
          }
        }
      }
    }

    // Unmatched actions under the prefix, and every other string, end up here with the full
    // original string.
    return parseValidUri(uri);
  }

  /**
   * Returns null when UrlUtils.parseUri gives null, or when the URI has both an empty scheme and
   * an empty host. Either one of the two is enough to build an action.
   */
  public static OpenUrlAction parseValidUri(String uri) {
    Uri u = UrlUtils.parseUri(uri);
    if (u == null || (TextUtils.isEmpty(u.getScheme()) && TextUtils.isEmpty(u.getHost()))) {
      return null;
    }
    return new OpenUrlAction(u);
  }

  /**
   * Runs c with every StrictMode check lifted on this thread and restores the previous policy
   * afterwards, even when c throws. Exceptions from c propagate. The class lock serialises all
   * callers, so a slow task holds up every other caller of this method.
   */
  public static <T> T runPermittingAll(Callable<T> c) throws Exception {
    synchronized (StrictModeLock.class) {
      StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
      try {
        return c.call();
      } finally {
        StrictMode.setThreadPolicy(oldPolicy);
      }
    }
  }

  /**
   * Produces 64 random bits printed as 16 zero-padded lowercase hex digits after a fixed run of
   * dashes, ending in CRLF. The result is a complete boundary line that writeMultipartFields
   * writes before each field.
   */
  public static String createMultipartBoundary() {
    BigInteger bigInt = new BigInteger(64, new Random());
    return "----------------------------" + String.format(Locale.US, "%016x",
        bigInt) + "\r\n";
  }

  /**
   * Formats the time since beginTime (epoch milliseconds) as a localised plural phrase. It uses
   * seconds below a minute, minutes below an hour, hours below a day, days below a week and whole
   * weeks after that. For example 90 minutes ago gives 1 hour because toHours truncates, and 20
   * days ago gives 2 weeks.
   */
  public static String formatElapsedTime(long beginTime) {
    Date curTime = new Date();
    long elapsedTime = curTime.getTime() - beginTime;

    String text;

    Context context = AppServices.appContext;

    // less than a minute
    if (elapsedTime < 1000 * 60) {
      int sec = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedTime);
      // Anything of one second or less, including a beginTime in the future (negative elapsed
      // time), is shown as 1 second.
      if (sec <= 1) {
        sec = 1;
      }
      text = context.getResources().getQuantityString(R.plurals.elapsed_time_seconds, sec, sec);
    }

    // less than a hour
    else {
      if (elapsedTime < 1000 * 60 * 60) {
        int min = (int) TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
        text = context.getResources().getQuantityString(R.plurals.elapsed_time_minutes, min, min);
      }

      // less than a day
      else {
        if (elapsedTime < 1000 * 60 * 60 * 24) {
          int hours = (int) TimeUnit.MILLISECONDS.toHours(elapsedTime);
          text =
              context.getResources().getQuantityString(R.plurals.elapsed_time_hours, hours, hours);
        }

        // less than a week
        else {
          // 1000*60*60*24*7 is 604800000, which still fits in an int, so this constant does not
          // overflow.
          if (elapsedTime < 1000 * 60 * 60 * 24 * 7) {
            int days = (int) TimeUnit.MILLISECONDS.toDays(elapsedTime);
            text = context.getResources().getQuantityString(R.plurals.elapsed_time_days, days, days);
          }

          // weeks
          else {
            int days = (int) TimeUnit.MILLISECONDS.toDays(elapsedTime);
            // Weeks truncate as well: 13 days stays in the days branch, and 14 to 20 days both
            // give 2 weeks.
            int weeks = days / 7;
            text = context.getResources().getQuantityString(R.plurals.elapsed_time_weeks, weeks, weeks);
          }
        }
      }
    }
    return text;
  }

  /**
   * Only paths starting with a slash get the fixed feed base prepended. Absolute URLs and other
   * relative forms are returned unchanged.
   */
  public static String toAbsoluteUrl(String url) {
    if (url.startsWith("/")) {
      return BuilderUtil.concatStrStr("https://feeds.host.example/", url);
    }
    return url;
  }

  /**
   * Reads characters up to the next separator (=, comma, semicolon, double quote or whitespace)
   * without consuming that separator. Returns null when no character was read. For example, on
   * charset=utf-8 it returns charset and leaves the reader at the equals sign.
   */
  public static String readToken(ByteStringReader reader) {
    StringBuilder sb = new StringBuilder();
    while (reader.hasNext()) {
      char c = reader.peek();
      if (c == '=' || c == ',' || c == ';' || c == '"'
          || isWhitespace(c)) {
        break;
      }
      sb.append(c);
      reader.next();
    }
    if (sb.length() > 0) {
      return sb.toString();
    }
    return null;
  }

  /**
   * Only space, tab, CR and LF count here, a narrower set than Character.isWhitespace.
   */
  public static boolean isWhitespace(char aChar) {
    return (aChar == ' '
        || aChar == '\t'
        || aChar == '\r'
        || aChar == '\n');
  }

  /**
   * Returns the value of the first charset parameter, matched case-insensitively, across all
   * comma-separated Content-Type elements. For example text/html; Charset="UTF-8" gives UTF-8. It
   * returns null for a missing response or header, a header that fails to parse, no charset
   * parameter, or a charset given without a value.
   */
  public static String getCharsetFromResponse(HttpResponse response) {
    String contentType = response == null ? null : response.getContentType();
    if (contentType == null) {
      return null;
    }

    HeaderElement[] elements = parseContentTypeParams(contentType);
    if (elements == null) {
      return null;
    }

    for (int i = 0; i < elements.length; ++i) {
      for (int j = 0; j < elements[i].params.length; ++j) {
        if ("charset".equals(elements[i].params[j].name.toLowerCase(Locale.US))) {
          return elements[i].params[j].value;
        }
      }
    }

    return null;
  }

  /**
   * At a double quote, reads a quoted string in which a backslash makes the next character
   * literal, and returns the text without the quotes; for example "a\"b" gives a"b. An
   * unterminated string or a trailing backslash gives null. Anything else is read as a token.
   */
  public static String readQuotedOrToken(ByteStringReader reader) {
    if (reader.peek() == '"') {
      // Consumes the opening quote before the loop collects the contents.
      if (reader.next() == '"') {
        StringBuilder s = new StringBuilder();
        while (reader.hasNext()) {
          char c = reader.peek();
          if (c == '"') {
            reader.next();
            return s.toString();
          }
          if (c == '\\') {
            reader.next();
            if (!reader.hasNext()) {
              return null;
            }
            s.append(reader.next());
          } else {
            s.append(c);
            reader.next();
          }
        }
        return null;
      }
      return null;
    }
    return readToken(reader);
  }

  public static void skipWhitespace(ByteStringReader reader) {
    while (isWhitespace(reader.peek())) {
      reader.next();
    }
  }

  /**
   * Parses a header value made of comma-separated elements. Each element is a token with an
   * optional =value followed by any number of ;name[=value] parameters. Any malformed piece makes
   * the whole result null: an empty token, a bad quoted string, or a character other than a comma
   * after an element. An empty or all-whitespace value gives an empty array, not null. For example
   * text/html; charset=utf-8 gives one element text/html with one parameter charset=utf-8.
   */
  public static HeaderElement[] parseContentTypeParams(String value) {
    ArrayList<HeaderElement> res = new ArrayList<>();
    ByteStringReader reader = new ByteStringReader(value);
    skipWhitespace(reader);
    while (reader.hasNext()) {
      String key = readToken(reader);
      if (key == null) {
        return null;
      }
      skipWhitespace(reader);
      String elementValue = null;
      // An element value is optional, and without an equals sign elementValue stays null.
      if (reader.peek() == '=') {
        reader.next();
        skipWhitespace(reader);
        elementValue = readQuotedOrToken(reader);
        if (elementValue == null) {
          return null;
        }
        skipWhitespace(reader);
      }
      ArrayList<HeaderParam> params = new ArrayList<>();
      while (reader.peek() == ';') {
        reader.next();
        skipWhitespace(reader);
        String paramKey = readToken(reader);
        if (paramKey == null) {
          return null;
        }
        skipWhitespace(reader);
        String paramValue = null;
        if (reader.peek() == '=') {
          reader.next();
          skipWhitespace(reader);
          paramValue = readQuotedOrToken(reader);
          if (paramValue == null) {
            return null;
          }
        }
        // A parameter without an equals sign is kept with a null value.
        params.add(new HeaderParam(paramKey, paramValue));
        skipWhitespace(reader);
      }

      HeaderElement e = new HeaderElement(key, elementValue,
          params.toArray(new HeaderParam[params.size()]));
      res.add(e);
      // After the parameters only a comma may follow, and it starts the next element.
      if (reader.hasNext()) {
        if (reader.next() != ',') {
          return null;
        }
      }
      skipWhitespace(reader);
    }

    return res.toArray(new HeaderElement[res.size()]);
  }

  /**
   * Copies list, or starts empty when it is null, and folds in mergeWith, which must not be null.
   * An element already present (by equals) replaces the match in place. A new element is inserted
   * at its own index in mergeWith, clamped to the current size. For example [a,b] merged with
   * [x,b] inserts x at 0 and then replaces b, giving [x,a,b].
   */
  public static <T> List<T> mergeLists(List<T> list, List<T> mergeWith) {
    List<T> res = list != null ? new ArrayList<>(list) : new ArrayList<>();
    for (T t : mergeWith) {
      int index = res.indexOf(t);
      if (index != -1) {
        res.set(index, t);
        continue;
      }
      // mergeWith.indexOf finds the first equal element, so equal elements inside mergeWith all
      // aim at the same position.
      index = DeviceUtils.clampInt(mergeWith.indexOf(t), 0, res.size());
      res.add(index, t);
    }
    return res;
  }

  /**
   * Wraps a single HTTP GET of uri in an observable that pairs the response with tag, so merged
   * results can be told apart. The request is only enqueued once the observable is subscribed, and
   * the emitter is handed to the request to deliver its outcome.
   */
  public static <T> Observable2<TaggedResult<T>> createLoadObservable(String uri,
      final T tag) {
    return Observable2.create((SingleOnSubscribe<HttpResponse>) emitter -> {
      HttpClient.RequestConfig.RetryPolicy timeouts = new HttpClient.RequestConfig.RetryPolicy(1, 5);
      HttpGetRequest rq = new HttpGetRequest(uri, timeouts, emitter);
      AppServices.getHttpClient().enqueue(rq);
    }).map(response -> new TaggedResult<T>(tag, response));
  }

  /**
   * Maps a feed id's language and country to numeric codes. The language key tries
   * language-country first and then the bare language. An unknown language or country gives null,
   * while missing language options default to 0. For example language pt with country br looks up
   * pt-br before pt.
   */
  public static NewsLocaleCodes lookupLocaleCodes(FeedId recsysId) {
    String locale = recsysId.language + "-" + recsysId.country;
    Integer langID = RecsysLocaleMaps.LANGUAGES.get(locale);
    if (langID == null) {
      langID = RecsysLocaleMaps.LANGUAGES.get(recsysId.language);
    }
    if (langID == null) {
      return null;
    }

    Integer countryId = RecsysLocaleMaps.COUNTRIES.get(recsysId.country);
    if (countryId == null) {
      return null;
    }

    Integer langOpts = RecsysLocaleMaps.LANGUAGE_OPTIONS.get(recsysId.language);
    if (langOpts == null) {
      langOpts = 0;
    }

    return new NewsLocaleCodes(countryId, langID, langOpts);
  }

  public static Uri buildArticleUri(String newsId) {
    Uri.Builder ub = new Uri.Builder();
    ub.scheme(RecsysConfig.SCHEME)
        .encodedAuthority(RecsysConfig.AUTHORITY)
        .path("/api/1.0/reader/article/" + newsId);
    return ub.build();
  }

  /**
   * Checks a news entry and builds the card class chosen by ct's ordinal, returning null when a
   * required field is missing. Required fields are title, category, original URL, news id, entry
   * id and a non-empty first thumbnail. Multi-image cards need exactly three non-empty thumbnails,
   * and top-news cards need a logo. The caller picks T and the cast is unchecked, so a mismatch
   * only fails where the result is used.
   */
  public static <T extends NewsFeedItem> T createCardItem(CardType ct, FeedSource source,
      NewsTabFeedSpec account,
      String getFeedsPath, NewsEntry e, String sourceId) {
    if (e.title == null || e.category == null) {
      return null;
    }

    if (e.originalUrl == null || e.newsId == null) {
      return null;
    }

    if (e.thumbnails == null || e.thumbnails.length == 0 || TextUtils.isEmpty(e.thumbnails[0])) {
      return null;
    }

    if (TextUtils.isEmpty(e.newsEntryId)) {
      return null;
    }

    if (ct == CardType.MULTI_IMAGE) {
      if (e.thumbnails.length != 3 || TextUtils.isEmpty(e.thumbnails[1]) || TextUtils.isEmpty(
          e.thumbnails[2])) {
        return null;
      }
    } else if (ct == CardType.TOP_NEWS) {
      if (e.logo == null) {
        return null;
      }
    }

    // Despite its name, this variable holds the parsed first thumbnail, not a category.
    Uri category = Uri.parse(e.thumbnails[0]);
    if (category == null) {
      return null;
    }

    // only used when CardType == MULTI_IMAGE
    Uri secondaryImageUri = null;
    Uri tertiaryImageUri = null;
    if (ct == CardType.MULTI_IMAGE) {
      secondaryImageUri = Uri.parse(e.thumbnails[1]);
      if (secondaryImageUri == null) {
        return null;
      }
      tertiaryImageUri = Uri.parse(e.thumbnails[2]);
      if (tertiaryImageUri == null) {
        return null;
      }
    }

    // The logo, source and top image are optional and may stay null; only the fields checked above
    // cause a null card.
    Uri iconUri = UrlUtils.parseUri(e.logo);

    // Category id and name stay null when the entry has no category metadata.
    String cat = null;
    String catName = null;
    if (e.categoryMeta != null) {
      cat = e.categoryMeta.id;
      catName = e.categoryMeta.name;
    }

    // Social counts default to zero, and reactions and labels default to null, when the entry has
    // no social info.
    int likeCount = 0;
    int commentCount = 0;
    int dislikeCount = 0;
    List<NewsFeedItem.Reaction> reactions = null;
    String[] labels = null;
    if (e.socialInfo != null) {
      likeCount = e.socialInfo.likeCount;
      commentCount = e.socialInfo.commentCount;
      dislikeCount = e.socialInfo.dislikeCount;
      reactions = e.socialInfo.reactions;
      labels = e.socialInfo.labels;
    }

    Uri article = Uri.parse(e.originalUrl);
    if (article == null) {
      return null;
    }

    Uri sourceUri = UrlUtils.parseUri(e.source);
    Uri topImage = UrlUtils.parseUri(e.topImage);

    // Dispatch is by ordinal: 0 builds the plain item, 1 the image article, 2 the top-news
    // article, and any higher ordinal gives null. Reordering CardType therefore changes which
    // class is built.
    switch (ct.ordinal()) {
      case 0:
        return (T) (new NewsFeedItem(e.title, e.type, e.summary,
            e.sourceName, category, NewsFeedItem.parseContentMode(e.openType),
            NewsUrlBuilder.buildDetailUri(e.newsId, source.endpoint.primaryUrl, source.type), article,
            sourceUri, e.timestamp, cat, catName,
            likeCount, commentCount, dislikeCount, e.commentNum, e.shareUrl, e.reasonLabel,
            reactions, labels, topImage, e.newsId,
            e.publisher, e.publishTimestamp, NewsUrlBuilder
            .buildArticleMeta(getFeedsPath, e, sourceId),
            e.feedbackReasons, e.secondaryFeedbackReasons, account, e.reportsNum, iconUri, e.flags));
      // Only this class receives the second and third thumbnail URIs.
      case 1:
        return (T) (new ImageArticle(e.title, e.type, e.summary,
            e.sourceName, category, NewsFeedItem.parseContentMode(e.openType),
            NewsUrlBuilder.buildDetailUri(e.newsId, source.endpoint.primaryUrl, source.type), article,
            sourceUri, e.timestamp, cat, catName,
            likeCount, commentCount, dislikeCount, e.commentNum, e.shareUrl, e.reasonLabel,
            reactions, labels, topImage, e.newsId, secondaryImageUri, tertiaryImageUri,
            e.publisher, e.publishTimestamp, NewsUrlBuilder
            .buildArticleMeta(getFeedsPath, e, sourceId),
            e.feedbackReasons, e.secondaryFeedbackReasons, account, e.reportsNum, iconUri, e.flags));
      // This class is built without the comment number, share URL, reason label, labels and flags
      // that the other two receive.
      case 2:
        return (T) (new TopNewsArticle(e.title, e.type, e.summary, e.sourceName,
            category,
            NewsFeedItem.parseContentMode(e.openType),
            NewsUrlBuilder.buildDetailUri(e.newsId, source.endpoint.primaryUrl, source.type), article, sourceUri,
            e.timestamp, cat, catName, likeCount, commentCount, dislikeCount,
            reactions, topImage, e.newsId, iconUri, e.publisher, e.publishTimestamp,
            NewsUrlBuilder
                .buildArticleMeta(getFeedsPath, e, sourceId),
            e.feedbackReasons, e.secondaryFeedbackReasons, account, e.reportsNum));
      default:
        return null;
    }
  }

  /**
   * Sets active on each direct child that implements ChildStateAware. Grandchildren are not
   * visited, and a container that is not a ViewGroup is ignored.
   */
  public static void applyToChildViews(View container, boolean active) {
    if (!(container instanceof ViewGroup)) {
      return;
    }
    ViewGroup cc = (ViewGroup) container;
    for (int i = 0; i < cc.getChildCount(); ++i) {
      View v = cc.getChildAt(i);
      if (v instanceof ChildStateAware) {
        ((ChildStateAware) v).setActive(active);
      }
    }
  }

  /**
   * Loads both counters from the crash-handler preferences once per process. The class lock plus
   * the null check make every later call return without touching the preferences.
   */
  public static void initCrashCounters() {
    synchronized (CrashCounterLock.class) {
      if (crashPrefs == null) {
        crashPrefs = AppServices.getPreferences(PrefCategory.CRASH_HANDLER);
        crashCount = crashPrefs.getInt("crashcount", 0);
        nativeCrashCount = crashPrefs.getInt("nativecrashcount", 0);
      }
    }
  }

  /**
   * Builds a player for a URL that has not been downloaded, records a not-downloaded play stat and
   * returns a handle in stream mode. A null referrer leaves the request's referer as
   * UrlRequest.fromUrl set it.
   */
  public static PlaybackHandle createStreamPlaybackHandle(Context context, String url,
      String referrer, String mimeType) {
    UrlRequest request = UrlRequest.fromUrl(url);
    if (referrer != null) {
      request.referer = referrer;
    }
    request.setMimeType(mimeType);
    PlayerFragment player = new PlayerFragment(context, request);
    IncrementStatEvent.send(IncrementStatEvent.Stat.PlayNotDownloaded);
    return new PlayerFragment.Handle(context, player, PlaybackType.STREAM);
  }

  /**
   * Only a COMPLETED download plays in standard mode and is counted as downloaded. Any other
   * status streams and is counted as not downloaded.
   */
  public static PlaybackHandle createDownloadPlaybackHandle(Context context,
      Download download) {
    UrlRequest request = UrlRequest.fromSource(download);
    PlayerFragment player = new PlayerFragment(context, request);
    boolean isDownloaded = download.status == Download.Status.COMPLETED;
    IncrementStatEvent.send(isDownloaded ? IncrementStatEvent.Stat.PlayDownloaded
        : IncrementStatEvent.Stat.PlayNotDownloaded);
    return new PlayerFragment.Handle(context, player,
        isDownloaded ? PlaybackType.STANDARD : PlaybackType.STREAM);
  }

  /**
   * Returns whatever follows the pattern's fixed prefix when the flags' source id matches the
   * pattern as a whole, and empty otherwise. For example the prefix followed by 123 gives 123. The
   * bare prefix gives empty, because .+ needs at least one character. Null flags or an empty
   * source id also give empty.
   */
  public static Maybe<String> extractMdundoId(BaseFlags flags) {
    Maybe<String> mdundoId = Maybe.empty();

    if (flags != null) {
      String sourceId = flags.getSourceId();
      if (!TextUtils.isEmpty(sourceId)) {
        Pattern pattern = Pattern.compile("om-mdundo-(.+)");
        Matcher matcher = pattern.matcher(sourceId);
        if (matcher.matches()) {
          String id = matcher.group(1);
          mdundoId = new Maybe<>(id);
        }
      }
    }

    return mdundoId;
  }

  /**
   * Only files whose name maps to an audio/ MIME type are read. The source pair is parsed from the
   * file and its primary flags are preferred over the fallback. Read or processing errors give
   * empty.
   */
  public static Maybe<String> extractAudioSourceId(String npath) {
    Maybe<String> audioSourceId = Maybe.empty();

    String mime = FileCopier.getMimeTypeOfName(npath).toLowerCase();
    if (mime.startsWith("audio/")) {
      try {
        SourcePair pair = new SourcePair(npath);
        BaseFlags flags = pair.primary;
        audioSourceId = extractMdundoId(flags == null ? pair.fallback : flags);
      } catch (IOException | ProcessingException e) {
        // ignore
      }
    }

    return audioSourceId;
  }

  /**
   * Wraps a thread's frames in an exception that is never thrown, with the message "thread name:
   * description". stackTraceToString then prints the frames in the usual stack trace format.
   */
  public static void appendNativeThreadTrace(StringBuilder builder,
      String threadName,
      StackTraceElement[] trace) {
    String description = "Auxiliary Java stack trace for native crash";
    Exception e = new Exception(BuilderUtil.concatStrStrStr(threadName, ": ", description));
    e.setStackTrace(trace);
    builder.append(stackTraceToString(e, false));
  }

  /**
   * Attaches Java stack traces for the chosen scope to extraInfo and sends the newest crash dump
   * with them. The method is synchronized on the class, so it cannot run alongside reportJavaCrash
   * or reportJavaCrashAsync. A failure in the send step is rethrown as IOException.
   */
  public static synchronized void writeCrashReport(
      ThreadScope appendTraces,
      Map<String, String> extraInfo) throws IOException {
    // The check also requires a message with that code to be pending on the main handler. When it
    // matches, the newest dump is deleted without sending and extraInfo is left untouched.
    if (ErrorConverter.MAIN_HANDLER.hasMessages(123456) &&
        (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
        && "samsung".equals(Build.MANUFACTURER)) {
      // on Samsung devices with API 17 or 18 the pending report is dropped instead
      File report = getLatestCrashFile();
      if (report != null) {
        report.delete();
      }
      return;
    }

    StringBuilder exceptionInfo = new StringBuilder();
    if (appendTraces == ThreadScope.ALL_THREADS) {
      // Every other thread with a non-empty stack is added, and the calling thread is left out in
      // this mode.
      for (Map.Entry<Thread, StackTraceElement[]> threadEntries : Thread.getAllStackTraces().entrySet()) {
        if (threadEntries.getValue() != null && threadEntries.getValue().length > 0
            && !Thread.currentThread().equals(threadEntries.getKey())) {
          appendNativeThreadTrace(exceptionInfo, threadEntries.getKey().getName(),
              threadEntries.getValue());
        }
      }
    } else if (appendTraces == ThreadScope.CURRENT_THREAD) {
      // Only the caller's own stack is recorded, which includes the frames of this method itself.
      Thread curThread = Thread.currentThread();
      appendNativeThreadTrace(exceptionInfo, curThread.getName(), curThread.getStackTrace());
    }

    // With NONE, extraInfo keeps whatever exception_info and IsJavaCrash values the caller
    // supplied. Otherwise both are overwritten, and IsJavaCrash is set to 0.
    if (appendTraces != ThreadScope.NONE) {
      extraInfo.put("exception_info", exceptionInfo.toString());
      extraInfo.put("IsJavaCrash", "0");
    }


    SendCrashReportTask task = new SendCrashReportTask(extraInfo);
    try {
      // The task's boolean result is ignored, so finding no dump to send still returns normally
      // here.
      runPermittingAll(task);
    } catch (Exception t) {
      throw new IOException("Unable to process crash report", t);
    }
  }

  /**
   * Copies the content at uri to targetDir/fileName with the header rewrite done below. Content
   * shorter than four bytes is skipped and no target file is created. Both streams are closed on
   * every path, and errors during close are swallowed.
   */
  public static void copyStrippingPrefix(Context context, Uri uri,
      File targetDir,
      String fileName) throws IOException {
    int MINIDUMP_ERRORLEVEL_LENGTH = 4;
    ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
    if (fd.getStatSize() < MINIDUMP_ERRORLEVEL_LENGTH) {
      // too short, skip copy
      fd.close();
      return;
    }

    BufferedInputStream in = null;
    BufferedOutputStream out = null;

    try {
      // The mkdirs result is not checked. A directory that cannot be made surfaces as an exception
      // from FileOutputStream.
      targetDir.mkdirs();
      in = new BufferedInputStream(new ParcelFileDescriptor.AutoCloseInputStream(fd));
      out = new BufferedOutputStream(new FileOutputStream(new File(targetDir, fileName)));

      // The buffer size does not matter for correctness, because each pass writes exactly
      // bytesRead bytes.
      byte[] buf = new byte[8196];

      // skip the 4-byte prefix and write six zero bytes in front of the rest
      for (int i = 0; i < MINIDUMP_ERRORLEVEL_LENGTH; ) {
        // skip may move fewer bytes than asked, so it repeats until four bytes have been consumed.
        i += in.skip(MINIDUMP_ERRORLEVEL_LENGTH - i);
      }
      final byte[] minidumpHeaderMarker = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
      out.write(minidumpHeaderMarker, 0, minidumpHeaderMarker.length);

      // Copies until read returns -1. out is flushed here before the finally block closes both
      // streams.
      while (true) {
        int bytesRead = in.read(buf);
        if (bytesRead == -1) {
          break;
        }
        out.write(buf, 0, bytesRead);
      }
      out.flush();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
          // ignore
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
          // ignore
        }
      }
    }
  }

  /**
   * Writes each entry as a form-data part preceded by boundary, which must already carry its own
   * line ending. Keys and values go in verbatim and are encoded with the platform default charset.
   * No closing boundary is written here.
   */
  public static void writeMultipartFields(BufferedOutputStream os,
      Map<String, String> extraInfo,
      String boundary) throws IOException {
    for (Map.Entry<String, String> extra : extraInfo.entrySet()) {
      os.write(boundary.getBytes());
      os.write(String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
          extra.getKey(), extra.getValue()).getBytes());
    }
  }

  /**
   * The delete result is ignored, so a failed delete goes unnoticed.
   */
  public static void deleteIfExists(File file) {
    if (!file.exists()) {
      return;
    }
    file.delete();
  }

  public static SharedPreferences getFirebasePrefs() {
    return AppServices.getPreferences(PrefCategory.FIREBASE_XMPP);
  }

  /**
   * Counters are stored under the uuid followed by _retry_cnt, and read as 0 when never written.
   */
  public static int getRetryCount(String uuid) {
    SharedPreferences prefs = getFirebasePrefs();
    return prefs.getInt(uuid + "_retry_cnt", 0);
  }

  /**
   * Stores token under uuid, resets its retry counter to 0 and stores the index as (n + 1) % 40.
   * Here n is the int CoroutineUtils.parseIntOrDefault gives for uuid, with 0 as the default; for
   * example n of 39 stores 0 and n of 5 stores 6. All three writes go out in one asynchronous
   * apply.
   */
  public static void storeAndResetRetry(String uuid, String token) {
    SharedPreferences prefs = getFirebasePrefs();
    int idx = CoroutineUtils.parseIntOrDefault(uuid, 0);
    prefs.edit()
        .putString(uuid, token)
        .putInt(uuid + "_retry_cnt", 0)
        .putString("index", Integer.toString((idx + 1) % 40))
        .apply();
  }

  /**
   * Writes a crash report for ex. In the browser process it then sends the newest dump with
   * extraInfo at once; in other processes the newest dump is queued for the preparation service.
   * Any failure while generating is swallowed, and the call then ends with nothing sent.
   */
  public static synchronized void reportJavaCrash(Throwable ex,
      boolean isInfoEntry,
      Map<String, String> extraInfo) throws IOException {
    boolean reportGenerated = false;

    // isInfoEntry is passed as the task's isJavaCrash argument and false as isInfoReport. When
    // isInfoEntry is true, the task hands ex to the native reporter instead of writing a dump
    // file.
    CrashReportTask task = new CrashReportTask(ex, isInfoEntry, false);
    try {
      reportGenerated = runPermittingAll(task);
    } catch (Exception ignored) {
      // ignore
    }

    if (!reportGenerated) {
      return;
    }

    if (ProcessInfoProvider.isBrowserProcess()) {
      SendCrashReportTask sendTask = new SendCrashReportTask(extraInfo);
      try {
        runPermittingAll(sendTask);
      } catch (Exception e) {
        throw new IOException("Unable to process crash report", e);
      }
    } else {
      // The newest dump is handed to the service, which is told to find and upload the last one.
      File report = getLatestCrashFile();
      if (report != null) {
        MinidumpPreparationService.enqueue(AppServices.appContext, report,
            MinidumpUploadService.UploadAction.FindAndUploadLast);
      }
    }
  }

  /**
   * Works like reportJavaCrash but never sends directly: a generated report only leads to the
   * newest dump being queued for preparation and upload.
   */
  public static synchronized void reportJavaCrashAsync(Throwable ex, boolean isUncaught) {
    boolean reportGenerated = false;

    // Only uncaught exceptions in the browser process go to the native reporter. All others are
    // written as info dump files, because the task is built with isInfoReport true.
    boolean isIsUncaught = isUncaught && ProcessInfoProvider.isBrowserProcess();
    CrashReportTask task = new CrashReportTask(ex, isIsUncaught, true);
    try {
      reportGenerated = runPermittingAll(task);
    } catch (Exception ignored) {
      // ignore
    }
    if (!reportGenerated) {
      return;
    }

    File report = getLatestCrashFile();
    if (report != null) {
      MinidumpPreparationService.enqueue(AppServices.appContext, report,
          MinidumpUploadService.UploadAction.FindAndUploadLast);
    }
  }

  /**
   * Lists the dump files that match the store's filter, sorts them with the store's FILE_ORDER and
   * returns the first. Which file comes first depends entirely on that comparator. Returns null
   * when there are no files.
   */
  public static File getLatestCrashFile() {
    CrashDumpStore cd = new CrashDumpStore();
    File[] reports = cd.listFiles(CrashDumpStore.DUMP_FILTER);
    if (reports == null || reports.length == 0) {
      return null;
    }
    Arrays.sort(reports, CrashDumpStore.FILE_ORDER);
    return reports[0];
  }

  public static SharedPreferences getLocalizePrefs() {
    return AppServices.getPreferences(PrefCategory.LOCALIZE);
  }

  /**
   * Stores the enum's ordinal, so reordering the enum's constants changes how stored values read
   * back.
   */
  public static void saveLanguageChoice(AnalyticsEvent choice) {
    getLocalizePrefs()
        .edit()
        .putInt("language_choice_state", choice.ordinal())
        .apply();
  }

  /**
   * CoreFlags go into primary, and any other flags, including null, go into fallback. The other
   * slot keeps whatever it held.
   */
  public static void assignSource(BaseFlags ms, SourcePair pair) {
    if (ms instanceof CoreFlags) {
      pair.primary = (CoreFlags) ms;
    } else {
      pair.fallback = ms;
    }
  }

  /**
   * Rewrites report into a sibling file named with .try and expectedVersion appended, for example
   * a.dmp7 with version 1 becomes a.dmp7.try1. The extraInfo form fields come first, then the
   * whole original file. On success the original is deleted and true returned; on an IO error the
   * partial target is deleted and false returned.
   */
  public static boolean sendCrashReportFile(CrashDumpStore outputDir, File report,
      Map<String, String> extraInfo,
      int expectedVersion) {
    Closeable fin = null;
    Closeable fout = null;

    File target_file = outputDir.getChild(report.getName() + ".try" + expectedVersion);
    // extraInfo is changed in place. lastModified is in milliseconds, so dividing by 1000 gives
    // whole seconds; for example 5123 gives 5.
    extraInfo.put("CrashTime", Long.toString(report.lastModified() / 1000));

    try {
      String header = readMinidumpHeader(report);
      // readMinidumpHeader drops two leading characters, and two dashes plus CRLF are added back.
      // For a file written by CrashReportTask, this rebuilds the boundary line already at the top
      // of the file.
      String boundary = "--" + header + "\r\n";

      fout = new BufferedOutputStream(
          new FileOutputStream(target_file));
      writeMultipartFields((BufferedOutputStream) fout, extraInfo, boundary);

      fin = new BufferedInputStream(
          new FileInputStream(report));

      // The original dump, including its own fields, is appended after the new fields.
      ProviderUtils.copyStream((InputStream) fin, (OutputStream) fout, false, 8192);
    } catch (IOException ignored) {
      target_file.delete();
      return false;
    } finally {
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException ignored) {
        }
      }
      if (fout != null) {
        try {
          fout.close();
        } catch (IOException ignored) {
        }
      }
    }

    // The original is deleted only after both streams were closed without a copy error.
    report.delete();
    return true;
  }

  /**
   * Returns the first line minus its first two characters; for example ---x returns -x. An empty
   * file, or a first line with fewer than two characters after trimming, throws IOException. The
   * reader is closed on every path.
   */
  public static String readMinidumpHeader(File file) throws IOException {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
      if (line == null || line.trim().length() < 2) {
        throw new IOException("Invalid minidump file: " + file.getName());
      }
      return line.substring(2);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * When the app-link result's a_4 field holds a URI, stores its text in the fb_deeplink string
   * setting and enables a session flag, both on the main thread. A null result or a null URI does
   * nothing.
   */
  public static void handleFacebookDeeplink(com.facebook.applinks.b result) {
    final Uri uri = result == null ? null : result.a_4;
    if (uri != null) {
      MainThreadUtils.post(() -> {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setStringSetting("fb_deeplink", uri.toString());

        SessionTracker.enableFlags(0x02000000);
      });
    }
  }

  /**
   * The canonical form of path itself is treated as the directory. The result is whether that
   * directory still exists after the temporary entry was handled, and any exception gives false.
   */
  public static boolean deleteMediaFile(Context context, String path) {
    try {
      // inserts and removes a temporary media store entry inside the given directory
      String dir = FileCopier.getCanonicalPathOf(path);
      ContentResolver resolver = context.getContentResolver();
      Uri uri;

      // findUnusedTempName picks a free name in that directory. The temporary path is registered,
      // then the entry is removed and any leftover file deleted.
      String tempPath = dir + "/" + RawOperaFile.findUnusedTempName(new File(dir));
      uri = insertMediaFile(resolver, tempPath);
      if (uri == null) {
        return false;
      }
      // deleteMediaByUri's result is ignored; only the directory check below decides the return
      // value.
      deleteMediaByUri(context, uri);
      File f = new File(tempPath);
      if (f.exists()) {
        f.delete();
      }
      return new File(dir).exists();

    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns true when the resolver reports at least one row deleted. Errors from the update or the
   * delete propagate to the caller.
   */
  public static boolean deleteMediaByUri(Context context, Uri uri) throws Exception {
    ContentResolver resolver = context.getContentResolver();

    // mark the entry as an image before deleting it through the resolver
    ContentValues dummy = new ContentValues();
    dummy.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    // The number of rows updated is not checked before the delete.
    resolver.update(uri, dummy, null, null);

    int numFilesRemoved = resolver.delete(uri, null, null);
    return numFilesRemoved > 0;
  }

  /**
   * Returns an existing media-store URI for path or, failing that, inserts a new row. Query errors
   * count as not found, but insert errors propagate.
   */
  public static Uri getOrInsertMediaUri(Context context, String path) throws Exception {
    // try retrieving existing mediastore reference
    ContentResolver resolver = context.getContentResolver();
    Uri mediaUri = queryMediaUriByPath(context, path);
    if (mediaUri != null) {
      return mediaUri;
    }

    // if above retrieve did not work, explicitly add the file to mediastore db
    return insertMediaFile(resolver, path);
  }

  /**
   * Matches the canonical path exactly against the data column and returns the content URI of the
   * row with the lowest _id, since rows are sorted by _id. Returns null when there is no cursor,
   * no row or any error. The cursor is closed on every path.
   */
  public static Uri queryMediaUriByPath(Context context, String path) {
    Cursor cur = null;
    path = FileCopier.getCanonicalPathOf(path);
    ContentResolver resolver = context.getContentResolver();

    try {
      // search the media store by file path
      String[] what = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
      // The path is passed as a selection argument, not pasted into the selection string, so
      // quotes in file names need no escaping.
      String[] args = {path};
      cur = resolver
          .query(MediaStore.Files.getContentUri("external"), what, MediaStore.Files.FileColumns.DATA + " = ? ", args,
              MediaStore.Files.FileColumns._ID);
      if (cur == null) {
        return null;
      }

      if (!cur.moveToNext()) {
        return null;
      }

      long fileId = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns._ID));
      return MediaStore.Files.getContentUri("external", fileId);

    } catch (Exception e) {
      // a failing query is treated as not found
      return null;
    } finally {
      if (cur != null) {
        try {
          cur.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * True only when the storage type's feature is enabled, the type still needs migration, and a
   * content provider with the fixed authority is installed on the device.
   */
  public static boolean isBreamMigrationNeeded(Context context) {
    if (!FeatureFlags.isEnabled(PasswordVault.StorageType.BREAM_FILES) ||
        !FeatureFlags.needsMigration(PasswordVault.StorageType.BREAM_FILES)) {
      return false;
    }

    ProviderInfo provider = context.getPackageManager().resolveContentProvider(
        "com.opera.mini.nativc.android.migrationdataprovider2", 0);
    return provider != null;
  }

  /**
   * Both buttons share one listener built around runnable, so RetryClickListener decides which
   * button runs it.
   */
  public static void showConnectionFailedDialog(Context context, Runnable runnable) {
    RetryClickListener listener = new RetryClickListener(runnable);
    AlertDialogBuilder alertDialog = new AlertDialogBuilder(context);
    alertDialog.setTitle(R.string.dialog_title_connection_failed);
    alertDialog.setMessage(R.string.dialog_message_connection_failed);
    alertDialog.setPositiveButton(R.string.retry_button, listener);
    alertDialog.setNegativeButton(R.string.cancel_button, listener);
    alertDialog.show();
  }

  /**
   * Will return available bytes by the uri if available, otherwise -1.
   *
   * @param context
   * @param uri
   * @return -1 to signal unknown, otherwise the available bytes
   */
  public static long getAvailableBytes(Context context, Uri uri) {
    // Document URIs are first mapped to a file URI, including non-primary volumes through
    // reflection. Only file: URIs can be measured.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Uri docUri = AppUtils.resolveDocumentUri(context, uri, false);
      if (docUri != null) {
        uri = docUri;
      }
    }
    if (!"file".equals(uri.getScheme())) {
      // unknown
      return -1;
    }
    String path = uri.getPath();

    try {
      StatFs stat = new StatFs(path);
      return StatFsUtils.freeBytesMinus(stat, 0);
    } catch (IllegalArgumentException e) {
      // path not found
      return -1;
    }
  }

  /**
   * Makes sure the counters are loaded, then bumps the total and, for native crashes, the native
   * count. Both values are written in one asynchronous apply.
   */
  public static void incrementCrashCounts(boolean isNativeCrash) {
    initCrashCounters();
    SharedPreferences prefs = crashPrefs;
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("crashcount", ++crashCount);
    if (isNativeCrash) {
      editor.putInt("nativecrashcount", ++nativeCrashCount);
    }
    editor.apply();
  }

  /**
   * False for a null queue as well as for out-of-range indexes; with 3 items, only indexes 0 to 2
   * pass.
   */
  public static boolean isValidIndex(int index, List<MediaSessionCompat.QueueItem> queue) {
    return queue != null && index >= 0 && index < queue.size();
  }

  /**
   * Accepts only a URI with the expected scheme, the newsfeed host, a single article path segment
   * and a non-empty transcoded_url. That URL is opened as a transcoded news article. Each failed
   * check returns its own result code, and on success a UI reset is posted before the navigation.
   */
  public static DeeplinkResult handleNewsfeedDeeplink(Uri uri) {
    if (!"op-mini".equals(uri.getScheme())) {
      return DeeplinkResult.INVALID_SCHEME;
    }

    String host = uri.getHost();
    if (host == null) {
      return DeeplinkResult.INVALID_HOST;
    }

    if (!"newsfeed".equals(host)) {
      return DeeplinkResult.UNKNOWN_HOST;
    }

    DeeplinkResult result;
    List<String> paths = uri.getPathSegments();
    if (paths != null && paths.size() == 1 &&
        "article".equals(paths.get(0))) {
      try {
        String transcodedUrl = uri.getQueryParameter("transcoded_url");

        if (TextUtils.isEmpty(transcodedUrl)) {
          result = DeeplinkResult.NEWSFEED_ARTICLE_TRANSCODED_URL_EMPTY;
        } else {

          // The same fixed id string fills both id arguments of the news operation.
          String id = "deeplink";
          BrowserGotoOperation.Builder operation = BrowserGotoOperation.newsOperation(id, id,
              transcodedUrl, transcodedUrl, null, ArticleOpenTypes.OpenType.TRANSCODED);

          // The navigation is marked external, sent without a referrer and forced to reload.
          operation.reason = Browser.NavigationReason.External;
          operation.withNoReferrer();
          operation.setReloadMode(true);

          BrowserGotoOperation op = operation.build();

          EventBus.post(new ResetUIOperation(null));
          EventBus.post(op);
          result = DeeplinkResult.SUCCESS;
        }
      } catch (UnsupportedOperationException e) {
        result = DeeplinkResult.NON_HIERARCHICAL_URI;
      }
    } else {
      result = DeeplinkResult.INVALID_PATH;
    }
    return result;
  }

  /**
   * Same as createStreamPlaybackHandle, with source used as the referrer.
   */
  public static PlaybackHandle createStreamPlaybackHandleSimple(Context context, String url,
      String source,
      String mimeType) {
    return createStreamPlaybackHandle(context, url, source, mimeType);
  }

  /**
   * Runs FlagUpdateTask on the task runner with value as its only argument; enableFlag makes the
   * same call with true.
   */
  public static void updateFlag(boolean value) {
    TaskRunner.execute(new FlagUpdateTask(), new Boolean[]{value});
  }

  /**
   * Maps the connection type by ordinal: 1 and 5 both give 4g, 2 gives wifi, 3 gives 2g and 4
   * gives 3g. Ordinal 0 and any other value give the fixed unknown string. Reordering the enum
   * changes these results.
   */
  public static String getNetworkTypeName() {
    int ordinal = ((NetworkMonitor.NetworkState) AppServices.getNetworkMonitor().getState()).getConnectionType().ordinal();
    switch (ordinal) {
      case 0:
        return "pinkypieunknownpinkypie";
      case 1:
      case 5:
        return "4g";
      case 2:
        return "wifi";
      case 3:
        return "2g";
      case 4:
        return "3g";
      default:
        return "pinkypieunknownpinkypie";
    }
  }

  /**
   * Milliseconds since boot from SystemClock, not counting time in deep sleep.
   */
  public static long getUptimeMillis() {
    return SystemClock.uptimeMillis();
  }

  /**
   * Returns null for any URL not using the scheme checked here. Otherwise it returns an action
   * from the fixed deeplink table, else one from the second parser, else one that reports an
   * unhandled-deeplink error when run. Nothing happens until the returned action is invoked.
   */
  public static IntentRouter.Action resolveDeeplinkHandler(String url) {
    try {
      if (!"opera-mini".equals(Uri.parse(url).getScheme())) {
        return null;
      }
      DeepLinkTarget target = DeepLinkTarget.fromUri(url);
      if (target != null) {
        return target::open;
      }
      AppboyDeeplink deeplink = AppboyDeeplink.parse(url);
      if (deeplink != null) {
        return deeplink::execute;
      }
      return () -> ErrorConverter.report(
          new DeeplinkException(BuilderUtil.concatStrStr("Cannot handle deeplink: ", url)));
    } catch (UnsupportedOperationException e) {
      return null;
    }
  }

  /**
   * Loads the hints preferences on the first call and reads hints.allowed, which is false until a
   * true value has been stored.
   */
  public static boolean areHintsAllowed() {
    if (hintsPrefs == null) {
      hintsPrefs = AppServices.getPreferences(PrefCategory.HINTS);
    }
    return hintsPrefs.getBoolean("hints.allowed", false);
  }

  /**
   * True only when the settings config has bit 32 set, system notifications are enabled for the
   * app, news notifications are on in settings, the active news source is the news feed, and the
   * news feed status reports it is available. MainThreadUtils.initialize runs first on every call.
   */
  public static boolean isNewsFeedPushEnabled() {
    MainThreadUtils.initialize();
    boolean flagSet = ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).hasFlag(32);
    if (flagSet) {
      SettingsManager manager = LeanplumManager.getSettingsManager();
      Context context = AppServices.appContext;
      if (NotificationManagerCompat.from(context).areNotificationsEnabled() && manager.isNewsNotificationsEnabled()
          && LeanplumManager.getNewsSourceTracker().getActiveSource() == FeedMode.NewsFeed
          && LeanplumManager.getNewsSourceTracker().getActiveSource() == FeedMode.NewsFeed
          && NewsFeedStatus.isAvailable()) {
        return true;
      }
    }
    return false;
  }

  public static GURL fixupUrl(String url) {
    GURL gurl = new GURL(url);
    if (!gurl.isValid()) {
      if (!url.contains("://")) {
        gurl = new GURL(BuilderUtil.concatStrStr("http://", url));
      }
      if (!gurl.isValid()) {
        gurl = AppUtils2.buildSearchUrl(url, SearchEngineManager.instance.getCurrentEngine());
      }
    }
    return gurl;
  }

  /**
   * Matches exactly API level 19, not later releases.
   */
  public static boolean isKitKat() {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
  }

  public static void enableFlag() {
    TaskRunner.execute(new FlagUpdateTask(), new Boolean[]{true});
  }

  /**
   * Selects which Java stacks writeCrashReport attaches: none, the caller's own stack, or the
   * stacks of every other thread.
   */
  public enum ThreadScope {
    NONE,
    CURRENT_THREAD,
    ALL_THREADS
  }

  /**
   * When isJavaCrash is set, the throwable goes to the native reporter and the result is true with
   * no file written. Otherwise a new dump file is written, named by a random UUID, .infodmp or
   * .dmp, and the process id. It holds multipart fields for the stack trace, process type, fixed
   * product values and anything a BaseReport throwable adds. The result is false when writing or
   * closing fails, and the partial file is then deleted.
   */
  public static final class CrashReportTask implements Callable<Boolean> {

    public final Throwable throwable;
    public final boolean isJavaCrash;
    public final boolean isInfoReport;

    public CrashReportTask(Throwable e,
        boolean isJavaException, boolean info) {
      this.throwable = e;
      this.isJavaCrash = isJavaException;
      this.isInfoReport = info;
    }

    @Override
    public Boolean call() throws Exception {
      if (isJavaCrash) {
        NativeBreakpadReporter.nativeReportJavaException(throwable);
        return true;
      }

      CrashDumpStore outputDir = new CrashDumpStore();
      File report;
      // Loops until a random name is unused, so a name collision only costs another UUID.
      while (true) {
        if (isInfoReport) {
          report = new File(outputDir.getDirectory(),
              UUID.randomUUID().toString() + ".infodmp"
                  + android.os.Process.myPid());
        } else {
          report = new File(outputDir.getDirectory(),
              UUID.randomUUID().toString() + ".dmp" + android.os.Process.myPid());
        }
        if (!report.exists()) {
          break;
        }
      }

      Throwable throwable = this.throwable;
      boolean isInfoEntry = isInfoReport;
      Map<String, String> extra = new HashMap<>();
      extra.put("exception_info", stackTraceToString(throwable, isInfoEntry));
      extra.put("IsJavaCrash", "1");
      extra.put("IsInfoReport", isInfoEntry ? "1" : "0");
      // ptype is browser for the browser process, otherwise that process's name.
      extra.put("ptype", ProcessInfoProvider.isBrowserProcess() ? "browser" :
          ProcessInfoProvider.getProcessName());
      extra.put("prod", "mini");
      extra.put("ver", "47.0.2254.146543");

      // BaseReport throwables can add or overwrite fields before they are written.
      if (throwable instanceof BaseReport) {
        BaseReport extraInfoBuilder = (BaseReport) throwable;
        extraInfoBuilder.addFields(extra);
      }

      boolean reportCreated = true;
      BufferedOutputStream os = null;
      try {
        // Each field is preceded by the boundary, so the file starts with the boundary line that
        // readMinidumpHeader later reads back.
        String boundary = createMultipartBoundary();
        os = new BufferedOutputStream(new FileOutputStream(report));
        writeMultipartFields(os, extra, boundary);
      } catch (IOException ex) {
        report.delete();
        reportCreated = false;
      } finally {
        if (os != null) {
          try {
            os.close();
          } catch (IOException e) {
            report.delete();
            reportCreated = false;
          }
        }
      }
      return reportCreated;
    }
  }

  /**
   * Sends whichever dump getLatestCrashFile picks, with the given fields, as a .try1 file. Returns
   * false when there is no dump or the rewrite fails.
   */
  public static final class SendCrashReportTask implements Callable<Boolean> {

    public final Map<String, String> extraInfo;

    public SendCrashReportTask(
        Map<String, String> extraInfo) {
      this.extraInfo = extraInfo;
    }

    @Override
    public Boolean call() throws Exception {
      Map<String, String> extraInfo = this.extraInfo;

      File report = getLatestCrashFile();
      if (report == null) {
        return false;
      }

      CrashDumpStore dir = new CrashDumpStore();
      // expectedVersion 1 makes the target file name end in .try1.
      return sendCrashReportFile(dir, report, extraInfo, 1);
    }
  }
}
