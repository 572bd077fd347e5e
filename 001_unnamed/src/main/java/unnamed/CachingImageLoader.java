/*
 * Loads bitmaps for remote URLs and local file paths, shares one load among all callers that ask
 * for the same key, and hands the result to every caller's callback. loadImage first checks the
 * memory cache. On a miss, request either joins an existing PendingImage in the pending map or
 * adds a new one. startOrDefer then starts a DecodeTask at once, or, for remote keys, parks the
 * key in deferred until scheduleDrain has opened the disk cache. For a remote key, the decode
 * tries the disk cache first; on a miss it sets requeue, and deliverResult moves the key into
 * queued. processQueue downloads queued keys through the HTTP client, limited by LoadScheduler's
 * network and page-load state, and onLoadFinished runs a second decode on the received bytes. The
 * static maps and lists are shared across threads and are mostly changed under the pending lock.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.opera.android.LoadingView;
import com.opera.android.OmniBar;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.obml.Platform;
import com.opera.android.settings.SettingsManager;
import com.opera.android.startpage_common.StartPageActivateEvent;
import com.opera.android.startpage_common.StartPageDeactivateEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import com.jakewharton.disklrucache.DiskLruCache;

/**
 * Holds only static members and nested types; no instance of this class carries state.
 */
public class CachingImageLoader
{
  /**
   * While true, new keys keep bit 9, and bitmaps decoded for such keys are shrunk; read only
   * through isPaused.
   */
  public static boolean          paused;

  /**
   * Lets cancel detach exactly one callback; entry is nulled on cancel, so a second cancel with
   * the same handle does nothing.
   */
  public static final class ImageHandle
  {
    public PendingImage entry;
    public final ImageCallback callback;

    public ImageHandle(PendingImage entry, ImageCallback callback) {
      this.entry = entry;
      this.callback = callback;
    }
  }

  /**
   * Number of downloads in flight: processQueue increments it, onLoadFinished decrements it, and
   * it is capped by scheduler.maxConcurrent.
   */
  public static int activeLoads;
  /**
   * Told through notifyIdle whenever the pending map becomes empty.
   */
  public static final ObserverList<ClearListener> clearListeners = new ObserverList<>();
  /**
   * Holds one entry per distinct key, from the first request until its result is delivered or it
   * is cancelled while still waiting. The map also serves as the lock for deferred and queued.
   */
  public static final HashMap<ImageKey, PendingImage> pending = new HashMap<>();
  /**
   * Remote keys waiting for the disk cache to finish opening, kept sorted highest priority first.
   */
  public static final ArrayList<ImageKey> deferred = new ArrayList<>();
  /**
   * Sorts higher priority first: for k1 = 100 and k2 = 40 it returns 40 - 100 = -60, so k1 comes
   * before k2.
   */
  public static final Comparator<ImageKey> priorityComparator = new Comparator<ImageKey>() {
    @Override
    public int compare(ImageKey k1, ImageKey k2)
    {
      int p2 = priorityOf(k2);
      int p1 = priorityOf(k1);
      return p2 - p1;
    }
  };

  /**
   * Keys waiting for a free download slot; processQueue re-sorts them before each run.
   */
  public static final ArrayList<ImageKey> queued = new ArrayList<>();
  /**
   * Keeps at most one flushTask posted to the main thread at a time.
   */
  public static boolean flushPosted;
  public static final Runnable flushTask = new Runnable() {
    @Override
    public void run() {
      // The flag is cleared before processing, so a key queued during processQueue can post a new
      // flush.
      CachingImageLoader.flushPosted = false;
      CachingImageLoader.processQueue();
    }
  };

  /**
   * Identity is url, width, height and flags only; size and sizeProvider can change after
   * insertion without moving the key in the hash map.
   */
  public static class ImageKey implements MemoryCacheManager.Key
  {
    public final String url;
    public int size;
    public final int width;
    public final int height;
    public final int flags;
    public SizeProvider sizeProvider;

    public ImageKey(String url, int width, int height, int flags)
    {
      // Bit 9 survives only while paused, so a paused and an unpaused request for the same image
      // form different keys.
      if (!isPaused())
        flags &= ~(1 << 9);
      this.url = url;
      this.width = width;
      this.height = height;
      this.flags = flags;
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o)
        return true;
      // Exact class match, so a subclass instance never equals an ImageKey.
      if (o == null || ImageKey.class != o.getClass())
        return false;
      ImageKey that = (ImageKey) o;
      if (width != that.width)
        return false;
      if (height != that.height)
        return false;
      if (flags != that.flags)
        return false;
      return url.equals(that.url);
    }

    @Override
    public int hashCode()
    {
      int res = url.hashCode();
      res = res*31 + this.width;
      res = res*31 + this.height;
      res = res*31 + this.flags;
      return res;
    }
  }

  /**
   * Per-key load state: collects callbacks, receives downloaded bytes from the HTTP side, and
   * carries bitmap, status and requeue from the background decode to deliverResult.
   */
  public static class PendingImage
  {
    public final Context context;
    public final ImageKey key;
    public final List<ImageCallback> callbacks = new ArrayList<>(1);
    /**
     * Set by parseResponse; non-null means the next decode works from these bytes and not from the
     * disk cache.
     */
    public volatile byte[] data;
    /**
     * Stays -1 unless a body arrived; it is passed to onLoaded.
     */
    public long loadDuration = -1;
    public Bitmap bitmap;
    public DecodeTask loadTask;
    /**
     * Set by decode when the disk cache cannot supply the URL; deliverResult then queues a
     * download and notifies no one.
     */
    public boolean requeue;
    public LoadStatus status = LoadStatus.UNKNOWN;
    /**
     * Counts finished download attempts; onLoadFinished retries while it is below 2, and
     * onNetworkChanged resets it when connectivity returns.
     */
    public int retryCount;
    public int responseCode;

    public PendingImage(Context context, ImageKey key) {
      this.context = context;
      this.key = key;
    }

    /**
     * Finds the MediaStore row whose DATA column equals filePath, in the video or image table
     * chosen by MIME type, and fetches the thumbnail for that row id. Returns null when the query
     * yields no cursor or no row.
     */
    public final Bitmap loadThumbnail(Context context, String filePath, int kind) {
      Bitmap res = null;
      ContentResolver resolver = context.getContentResolver();
      boolean video = CachingImageLoader.isVideo(filePath);
      Uri src = video
              ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
              : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      Cursor cursor = resolver.query(src, new String[]{MediaStore.Images.ImageColumns._ID},
              MediaStore.Images.ImageColumns.DATA+"=?", new String[]{filePath}, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(index);
            // Serializes thumbnail fetches across all loads through the shared thumbnailLock.
            synchronized (thumbnailLock) {
              res = video
                      ? MediaStore.Video.Thumbnails.getThumbnail(resolver, id, kind, null)
                      : MediaStore.Images.Thumbnails.getThumbnail(resolver, id, kind, null);
            }
          }
        } finally {
          cursor.close();
        }
      }
      return res;
    }

    /**
     * Failures while writing to the disk cache are swallowed and decoding still goes ahead from
     * the bytes in memory. A disk cache that is absent is simply skipped.
     */
    public final Bitmap decodeCached(String url, int width, int height) {
      // store the downloaded data in the disk cache
      DiskLruCache diskCache = CachingImageLoader.getDiskCache(false);
      if (diskCache != null) {
        DiskLruCache.Editor editor = null;
        try {
          // Entries are keyed by the MD5 of the URL, the same key decode uses to read them back.
          String key = CoroutineUtils.md5Of(url);
          editor = diskCache.edit(key);
          if (editor != null) {
            OutputStream out = editor.newOutputStream(0);
            out.write(data);
            out.close();
            editor.commit();
            // Nulled after commit so the finally block aborts only an edit that was left
            // unfinished by an exception.
            editor = null;
          }
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        } finally {
          if (editor != null) {
            try {
              editor.abort();
            } catch (IOException ioe) {
            }
          }
        }
      }
      // Tries BitmapUtil first and falls back to the platform WebP decoder unless DecoderConfig
      // disables it.
      Bitmap res = BitmapUtil.decodeByteArray(data, width, height);
      if (res == null && !DecoderConfig.skipPlatformDecode) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        res = Platform.decodeWebpStream(in);
      }
      return res;
    }

    /**
     * Runs on the executor thread. It only fills bitmap, status or requeue; callbacks are invoked
     * later by deliverResult on the main thread.
     */
    public void decode() {
      try {
        // load bitmap
        int width = key.width;
        int height = key.height;
        int flags = key.flags;
        String url = key.url;
        // Bit 2 asks for a center-crop to width by height.
        boolean cropRequired = (flags & (1 << 2)) != 0;
        boolean remote = isRemote(url);
        if (remote) {
          // decode from network if have data
          if (data != null) {
            try {
              bitmap = decodeCached(url, width, height);
            } finally {
              // The bytes are dropped even if decoding throws, so any later decode of this entry
              // reads from the disk cache instead.
              data = null;
            }
          } else {
            DiskLruCache diskCache = CachingImageLoader.getDiskCache(false);
            // decode from file
            DiskLruCache.Snapshot entry = null;
            if (diskCache != null) {
              try {
                String key = CoroutineUtils.md5Of(url);
                entry = diskCache.get(key);
                // A disk miss is not an error: requeue makes deliverResult schedule a download.
                if (entry == null) {
                  requeue = true;
                } else {
                  // Assumes the snapshot stream is file-backed; a ClassCastException is treated
                  // like an I/O failure and also leads to a download.
                  FileInputStream in = (FileInputStream) entry.getInputStream(0);
                  FileDescriptor fd = in.getFD();
                  bitmap = BitmapUtil.decodeFileDescriptor(fd, width, height);
                  if (bitmap == null && !DecoderConfig.skipPlatformDecode)
                    bitmap = Platform.decodeWebpStream(in);
                }
              } catch (IOException e) {
                requeue = true;
              } catch (ClassCastException e) {
                requeue = true;
              } finally {
                if (entry != null) {
                  try {
                    entry.close();
                  } catch (Exception e) {
                  }
                }
              }
            } else {
              // Without a disk cache a remote URL can only be fetched, so it is queued for
              // download.
              requeue = true;
            }
            // not on disk: download again
            if (requeue)
              bitmap = null;
            // nothing decoded: keep the current status
            if (bitmap == null && status != null)
              return ;
          }
        } else {
          // For an APK the result is the archive's app icon, and cropping is turned off.
          if (url.toLowerCase(Locale.US).endsWith(".apk")) {
            cropRequired = false;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
              ApplicationInfo ai = pi.applicationInfo;
              // Points the ApplicationInfo at the archive so loadIcon can read the icon from it.
              ai.sourceDir = url;
              ai.publicSourceDir = url;
              Drawable icon = ai.loadIcon(pm);
              // Drawables other than BitmapDrawable leave bitmap null.
              bitmap = (icon instanceof BitmapDrawable) ? ((BitmapDrawable) icon).getBitmap() : null;
            }
          } else if ((flags & (1 << 0)) != 0) {
            // Bit 0 selects a micro thumbnail; bit 1, or any video MIME type, selects a mini
            // thumbnail.
            bitmap = loadThumbnail(context, url, MediaStore.Images.Thumbnails.MICRO_KIND);
          } else if ((flags & (1 << 1)) != 0 || isVideo(url)) {
            bitmap = loadThumbnail(context, url, MediaStore.Images.Thumbnails.MINI_KIND);
          }
          // Falls back to decoding the file itself when no thumbnail was produced and either bit 3
          // forces it or the name maps to an image MIME type.
          if (bitmap == null && ((flags & (1 << 3)) != 0 || FileCopier.getMimeTypeOfName(url).startsWith("image/"))) {
            // decode from file
            if (BitmapUtil.decodeLock.tryLock()) {
              try {
                BitmapFactory.Options opt = BitmapUtil.getDecodeOptions((Bitmap.Config) null);
                bitmap = BitmapUtil.decodeFileWithOptions(url, width, height, opt);
              } finally {
                BitmapUtil.decodeLock.unlock();
              }
            } else {
              BitmapFactory.Options opt = new BitmapFactory.Options();
              bitmap = BitmapUtil.decodeFileWithOptions(url, width, height, opt);
            }
            if (bitmap == null && !DecoderConfig.skipPlatformDecode)
              bitmap = Platform.decodeWebpFile(url);
          }
        }

        // process bitmap
        if (bitmap != null) {
          // Cropping takes precedence over bit 4, which scales to exactly width by height without
          // keeping the aspect ratio.
          if (cropRequired)
            bitmap = BitmapUtil.centerCropScale(bitmap, width, height);
          else if ((flags & (1 << 4)) != 0)
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        if (bitmap != null) {
          // Only names that map to a JPEG MIME type get their EXIF orientation applied; a failed
          // EXIF read keeps the bitmap as decoded.
          String type = FileCopier.getMimeTypeOfName(url);
          if (type.startsWith("image/jpeg")) {
            try {
              ExifInterface exif = new ExifInterface(url);
              int orientation = exif.getAttributeInt(
                      ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
              bitmap = applyOrientation(bitmap, orientation);
            } catch (IOException e) {
            }
          }
        }
        // shrink to 4x4 while paused
        if (bitmap != null && isPaused() && (flags & (1 << 9)) != 0) {
          Bitmap smallBitmap = bitmap;
          Matrix matrix = new Matrix();
          // Scales each side to 4 pixels; for example, 200x100 gives factors 0.02 and 0.04.
          matrix.setScale(4 / (float) smallBitmap.getWidth(), 4 / (float) smallBitmap.getHeight());
          try {
            smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0,
              smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, false);
          } catch (OutOfMemoryError ignore) {
          }
          // discard original
          bitmap = smallBitmap;
        }
        if (bitmap != null) {
          // If another decode has already cached this key, its bitmap is reused so all holders
          // share one instance; bit 12 skips memory caching.
          MemoryCacheManager cm = MemoryCacheManager.getInstance();
          CacheEntry entry = (CacheEntry) cm.get(key);
          if (entry != null)
            bitmap = entry.bitmap;
          else if ((flags & (1 << 12)) == 0) {
            // With bit 5 the entry records the file's timestamp, so isExpired reports a changed
            // file.
            boolean tempfile = (flags & (1 << 5)) != 0;
            entry = tempfile
                    ? new CacheEntry(bitmap, new File(url))
                    : new CacheEntry(bitmap, null);
            cm.put(key, entry);
          }
        } else
          status = LoadStatus.DECODE_ERROR;
      } catch (OutOfMemoryError error) {
        // An OOM anywhere in decoding, scaling or caching ends up as DECODE_OOM.
        status = LoadStatus.DECODE_OOM;
      }
    }

    /**
     * When the last callback leaves, the entry is removed from pending only if it was still
     * waiting in deferred or queued; an entry that is decoding or downloading stays until
     * deliverResult.
     */
    public final void removeCallback(ImageCallback callback)
    {
      callbacks.remove(callback);
      if (callbacks.isEmpty()) {
        synchronized (pending) {
          // The || short-circuits, so once deferred contains the key, queued is not touched.
          if (deferred.remove(key) || queued.remove(key))
            pending.remove(key);
        }
        notifyIdle();
        // A decode with no downloaded bytes pending is cancelled only when more than 5 decode
        // tasks are active; one holding bytes runs on so they still reach the disk cache.
        if (loadTask != null && data == null && DecodeTask.activeTasks > 5) {
          loadTask.cancel(false);
          loadTask = null;
        }
      }
    }

    /**
     * Runs on the main thread after each decode, or at once if the executor rejects the task. It
     * either re-queues the key for download and keeps the entry and its callbacks, or removes the
     * entry and notifies every callback.
     */
    public void deliverResult()
    {
      loadTask = null;
      if (requeue) {
        requeue = false;
        synchronized (pending) {
          queueForDownload(key);
        }
        return ;
      } else {
        synchronized (pending) {
          // The entry leaves pending before callbacks run, so a request made inside a callback
          // creates a fresh entry.
          pending.remove(key);
        }
        notifyIdle();
      }
      while (!callbacks.isEmpty()) {
        if (bitmap != null) {
          callbacks.remove(0).onLoaded(bitmap, false, loadDuration);
        } else {
          // The response code is passed only for RESPONSE_ERROR; every other status gets -1.
          callbacks.remove(0).onError(status,
                  status == LoadStatus.RESPONSE_ERROR ? responseCode : -1);
        }
      }
    }
  }

  /**
   * AsyncTask's pre/post/cancel hooks run on the main thread, which keeps activeTasks and
   * deliverResult there; only decode runs in the background.
   */
  public static class DecodeTask extends AsyncTask<Void, Void, Void>
  {
    /**
     * Decode tasks started but not yet finished; removeCallback reads it.
     */
    public static int activeTasks;
    public final PendingImage entry;

    public DecodeTask(PendingImage entry)
    {
      this.entry = entry;
    }

    public final void onTaskDone()
    {
      activeTasks--;
      entry.deliverResult();
    }

    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      activeTasks++;
    }

    @Override
    public Void doInBackground(Void... args)
    {
      entry.decode();
      return null;
    }

    @Override
    public void onPostExecute(Void arg)
    {
      onTaskDone();
    }

    @Override
    public void onCancelled(Void arg)
    {
      // A cancelled task still passes through deliverResult, which removes the entry from pending
      // or re-queues it.
      onTaskDone();
    }
  }

  /**
   * 15 seconds, used as the page-load grace period on most connection kinds and when disconnected.
   */
  public static final long defaultDelayMillis = TimeUnit.SECONDS.toMillis(15);

  /**
   * Decides how many downloads may run (maxConcurrent) and whether they run freely (idle). While
   * it is not idle, processQueue starts only keys with bit 11.
   */
  public static class LoadScheduler implements DownloadPrefs.Listener, Runnable
  {
    public int maxConcurrent;
    public long delayMillis;
    /**
     * Maps each tab to the uptime when it started loading; weak keys let discarded tabs drop out.
     */
    public final WeakHashMap<BrowserTab, Long> pendingTabs = new WeakHashMap<>();

    public boolean startPageActive;
    public boolean loadingVisible;
    public boolean omniBarFocused;

    public boolean idle = true;

    /**
     * Runs during the static initialization of scheduler: it registers the event handler and the
     * network listener and applies the current network state.
     */
    public LoadScheduler()
    {
      EventBus.register(new EventHandler());
      AppServices.getNetworkMonitor().addListener(this);
      applyNetworkState(AppServices.getNetworkMonitor().getState());
    }

    public final void updateState()
    {
      boolean state;
      // Parsed as (startPageActive && !loadingVisible) || omniBarFocused; either case makes it
      // idle at once.
      if (startPageActive && !loadingVisible || omniBarFocused) {
        state = true;
      } else {
        long now = SystemClock.uptimeMillis();
        // Example with delayMillis 15000: a tab started at 1000 and now at 10000 gives timeout
        // -5000 and delta 6000, so a re-check is posted in 6 s. At 16000 the delta is 0 and the
        // tab is removed.
        long timeout = now - delayMillis;
        long minDeltaMillis = Long.MAX_VALUE;
        Iterator<Map.Entry<BrowserTab, Long>> iter = pendingTabs.entrySet().iterator();
        while (iter.hasNext()) {
          Long start = iter.next().getValue();
          long deltaMillis = start - timeout;
          if (deltaMillis <= 0) {
            iter.remove();
          } else if (deltaMillis < minDeltaMillis) {
            minDeltaMillis = deltaMillis;
          }
        }
        if (minDeltaMillis < Long.MAX_VALUE) {
          // Removes any earlier post, so only one wake-up for the nearest expiry is outstanding.
          MainThreadUtils.mainHandler.removeCallbacks(this);
          MainThreadUtils.postDelayed(this, minDeltaMillis);
        }
        state = pendingTabs.isEmpty();
      }
      // The queue is processed only on a transition to idle, and only when the network allows any
      // downloads.
      if (state != idle) {
        idle = state;
        if (idle && maxConcurrent > 0)
          CachingImageLoader.processQueue();
      }
    }

    @Override
    public void onNetworkChanged(DownloadPrefs.NetworkStateEvent event)
    {
      int prevMax = maxConcurrent;
      applyNetworkState(event);
      if (maxConcurrent > prevMax) {
        // Coming back from zero connectivity resets retry counts, so queued keys get their full
        // two attempts again.
        if (prevMax == 0) {
          for (ImageKey key : queued) {
            PendingImage entry = pending.get(key);
            if (entry != null)
              entry.retryCount = 0;
          }
        }
        if (idle)
          processQueue();
      }
    }

    /**
     * Disconnected means no downloads at all. Otherwise, by network-kind ordinal: 1 or 2 gives 4
     * downloads and 15 s, 3 gives 1 and 60 s, 4 gives 2 and 30 s, and any other value gives 3 and
     * 15 s.
     */
    public final void applyNetworkState(DownloadPrefs.NetworkStateEvent event)
    {
      if (!event.isConnected()) {
        maxConcurrent = 0;
        delayMillis = defaultDelayMillis;
        return;
      }
      // limits by connection type ordinal
      switch (event.getNetworkKind().ordinal()) {
        case 1:
        case 2:
          maxConcurrent = 4;
          delayMillis = defaultDelayMillis;
          break;
        case 3:
          maxConcurrent = 1;
          delayMillis = TimeUnit.SECONDS.toMillis(60);
          break;
        case 4:
          maxConcurrent = 2;
          delayMillis = TimeUnit.SECONDS.toMillis(30);
          break;
        case 5:
        default:
          maxConcurrent = 3;
          delayMillis = defaultDelayMillis;
      }
    }

    @Override
    public void run()
    {
      updateState();
    }
  }

  /**
   * Each handler updates one scheduler input and recomputes state when that input changed; tab
   * loading events always recompute.
   */
  public static class EventHandler
  {
    @Timed
    @SuppressWarnings("unused")
    public void onVisibilityChanged(LoadingView.VisibilityChangeEvent event)
    {
      if (scheduler.loadingVisible != event.visible) {
        scheduler.loadingVisible = event.visible;
        scheduler.updateState();
      }
    }

    @Timed
    @SuppressWarnings("unused")
    public void onFocusChanged(OmniBar.FocusChangeEvent event)
    {
      if (scheduler.omniBarFocused != event.focused) {
        scheduler.omniBarFocused = event.focused;
        scheduler.updateState();
      }
    }

    @Timed
    @SuppressWarnings("unused")
    public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event)
    {
      BrowserTab tab = event.tab;
      // A tab that finishes loading stops blocking; one that starts loading is (re)stamped with
      // the current uptime.
      if (!event.loading)
        scheduler.pendingTabs.remove(tab);
      else
        scheduler.pendingTabs.put(tab, SystemClock.uptimeMillis());
      scheduler.updateState();
    }

    @Timed
    @SuppressWarnings("unused")
    public void onStartPageActivated(StartPageActivateEvent event)
    {
      if (!scheduler.startPageActive) {
        scheduler.startPageActive = true;
        scheduler.updateState();
      }
    }

    @Timed
    @SuppressWarnings("unused")
    public void onStartPageDeactivated(StartPageDeactivateEvent event)
    {
      if (scheduler.startPageActive) {
        scheduler.startPageActive = false;
        scheduler.updateState();
      }
    }
  }

  /**
   * Because this is static, the first use of CachingImageLoader registers the event handler and
   * network listener.
   */
  public static final LoadScheduler scheduler = new LoadScheduler();

  //<editor-fold desc="Exposed methods">
  /**
   * @param context valid context
   * @param key non-null key
   * @param callback callback to notify
   * @return pending entry for the key
   */
  public static PendingImage request(Context context, ImageKey key, ImageCallback callback)
  {
    MainThreadUtils.initialize();
    // The first request starts opening the disk cache; drainTask later starts any loads deferred
    // until then.
    CachingImageLoader.scheduleDrain(drainTask);
    synchronized (pending) {
      PendingImage entry = pending.get(key);
      if (entry != null) {
        entry.callbacks.add(callback);
        // The shared key takes the higher priority of the two requests.
        mergeSizes(entry.key, key);
        // re-sort by the merged priority if deferred
        if (deferred.remove(entry.key))
          startOrDefer(entry.key);
      } else {
        entry = new PendingImage(context, key);
        entry.callbacks.add(callback);
        pending.put(key, entry);
        // Runs under the pending lock, so the entry is visible before its load starts.
        startOrDefer(key);
      }
      return entry;
    }
  }

  public static ImageHandle loadImage(Context context,
      String path, int w, int h, int flags, ImageCallback callback)
  {
    return loadImage(context, path, w, h, flags, 0, callback);
  }

  public static ImageHandle loadImage(Context context,
      String path, int w, int h, int flags, SizeProvider sizeProvider, ImageCallback callback)
  {
    return loadImage(context, path, w, h, flags, 0, sizeProvider, callback);
  }

  public static ImageHandle loadImage(Context context,
      String path, int w, int h, int flags, int size, ImageCallback callback)
  {
    return loadImage(context, path, w, h, flags, size, null, callback);
  }

  public static ImageHandle loadImage(Context context,
      String path, int w, int h, int flags, int size, SizeProvider sizeProvider, ImageCallback callback)
  {
    // check for cached entry
    ImageKey key = new ImageKey(path, w, h, flags);
    // On a hit the callback runs synchronously with fromCache true and no handle is returned.
    MemoryCacheManager.Value value = MemoryCacheManager.getInstance().get(key);
    CacheEntry entry = (CacheEntry) value;
    if (entry != null) {
      callback.onLoaded(entry.bitmap, true, -1);
    } else {
      // Priority is set only on a miss; it does not affect equality, so the cache lookup above is
      // unaffected.
      key.size = size;
      key.sizeProvider = sizeProvider;
      // The application context is stored in the entry, so pending loads hold no Activity.
      PendingImage pending = request(context.getApplicationContext(), key, callback);
      if (pending != null)
        return new ImageHandle(pending, callback);
    }
    return null;
  }

  public static void cancel(ImageHandle handle)
  {
    MainThreadUtils.initialize();
    PendingImage entry = handle.entry;
    if (entry != null) {
      entry.removeCallback(handle.callback);
      handle.entry = null;
    }
  }

  public static boolean isRemote(String path)
  {
    return UrlUtils.hasSupportedScheme(path);
  }

  public static boolean isVideo(String path)
  {
    String type = FileCopier.getMimeTypeOfName(path);
    return type.startsWith("video/");
  }

  /**
   * Counts as visual media if it has an image or video MIME type or the name ends in .apk,
   * ignoring case.
   */
  public static boolean isVisualMedia(String path)
  {
    String type = FileCopier.getMimeTypeOfName(path);
    return type.startsWith("image/")
        || path.toLowerCase(Locale.US).endsWith(".apk")
        || isVideo(path);
  }

  public static boolean isPaused()
  {
    return paused;
  }

  /**
   * 10 MiB, that is 10485760 bytes.
   */
  public static final long DISK_CACHE_SIZE = 10L * 1024 * 1024;
  public static DiskLruCache diskCache;
  /**
   * Set true even when opening failed, so remote loads stop being deferred and go to download
   * instead.
   */
  public static boolean diskCacheReady;
  public static boolean diskCacheOpening;

  /**
   * The disk cache is not used in private mode.
   */
  public static boolean isDiskCacheEnabled(boolean privateMode)
  {
    return !privateMode;
  }

  /**
   * @return the opened disk cache, or null in private mode, before it is opened or if opening
   * failed
   */
  public static DiskLruCache getDiskCache(boolean privateMode)
  {
    return isDiskCacheEnabled(privateMode) ? diskCache : null;
  }

  /**
   * Remote loads wait until the disk cache has been opened (or failed to open), unless unlimited.
   */
  public static boolean isLoadAllowed(boolean unlimited)
  {
    return unlimited || diskCacheReady;
  }

  /**
   * Opens the disk cache once on the io executor, then runs drain on the main thread to start
   * the loads deferred meanwhile.
   */
  public static void scheduleDrain(final Runnable drain)
  {
    // Only the first call opens the cache; later calls do nothing, even if opening failed.
    if (diskCacheReady || diskCacheOpening)
      return ;
    diskCacheOpening = true;
    AppServices.getExecutor().executor.execute(new Runnable() {
      @Override
      public void run() {
        DiskLruCache cache = null;
        try {
          File dir = new File(AppServices.appContext.getCacheDir(), "images");
          // Application version 1 and one value per entry; an IOException leaves the cache null.
          cache = DiskLruCache.open(dir, 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
        }
        final DiskLruCache opened = cache;
        MainThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            // Published on the main thread, where startOrDefer reads diskCacheReady.
            diskCache = opened;
            diskCacheReady = true;
            diskCacheOpening = false;
            drain.run();
          }
        });
      }
    });
  }

  public static void addClearListener(ClearListener listener)
  {
    MainThreadUtils.initialize();
    clearListeners.add(listener);
  }

  //</editor-fold>

  public static void notifyIdle()
  {
    MainThreadUtils.initialize();
    // Listeners fire only when nothing at all is pending.
    if (pending.isEmpty()) {
      for (ClearListener listener : clearListeners)
        listener.onClear();
    }
  }

  /**
   * A size provider, when present, overrides the fixed size.
   */
  public static int priorityOf(ImageKey key)
  {
    SizeProvider provider = key.sizeProvider;
    return provider == null ? key.size : provider.getSize();
  }

  /**
   * Remote keys wait for the disk cache; local paths start at once. Callers hold the pending lock.
   */
  public static void startOrDefer(ImageKey key)
  {
    if (isRemote(key.url)) {
      boolean unlimited = false;
      if (CachingImageLoader.isLoadAllowed(unlimited)) {
        startLoad(key);
      } else {
        deferred.add(key);
        // Re-sorted on every insert, so drainTask can simply take keys from the front.
        Collections.sort(deferred, priorityComparator);
      }
    } else {
      startLoad(key);
    }
  }

  /**
   * Does nothing if the entry is gone or a decode task already exists. If the executor rejects the
   * task, the entry fails at once with REJECTED_EXECUTION.
   */
  public static void startLoad(ImageKey key)
  {
    PendingImage entry = pending.get(key);
    if (entry == null)
      return ;
    MainThreadUtils.initialize();
    if (entry.loadTask == null) {
      entry.loadTask = new DecodeTask(entry);
      if (!TaskRunner.execute(AppServices.getExecutor().executor,
          entry.loadTask, new Void[0]))
      {
        entry.status = LoadStatus.REJECTED_EXECUTION;
        entry.deliverResult();
      }
    }
  }

  /**
   * Starts downloads in priority order until activeLoads reaches maxConcurrent; with maxConcurrent
   * 0 nothing starts.
   */
  public static void processQueue()
  {
    Collections.sort(queued, priorityComparator);
    while (activeLoads < scheduler.maxConcurrent) {
      int index = 0;
      if (!scheduler.idle) {
        // Example: queued is [A without bit 11, B with bit 11] and the scheduler is not idle, so
        // index becomes 1, B starts and A waits.
        while (index < queued.size() && (queued.get(index).flags & (1 << 11)) == 0)
          index += 1;
      }
      if (index >= queued.size())
        return ;
      ImageKey key = queued.remove(index);
      PendingImage entry;
      synchronized (pending) {
        entry = pending.get(key);
      }
      // A key whose entry was cancelled is dropped without using a slot.
      if (entry == null)
        continue;
      activeLoads += 1;
      AppServices.getHttpClient().enqueue(new ImageDownloadRequest(entry));
    }
  }

  public static class ImageDownloadRequest extends HttpClient.RequestConfig
  {
    public final PendingImage entry;
    public long loadStart;

    public ImageDownloadRequest(PendingImage entry) {
      super(entry.key.url, HttpClient.RequestMode.IMAGE);
      this.entry = entry;
    }

    @Override
    public void onHeaders(RequestHeaders hh)
    {
      // Bit 6 adds an adblock-disable header, bit 7 a high media-quality header, and an open disk
      // cache a client no-cache header.
      if (hh.isValid()) {
        if ((entry.key.flags & (1 << 6)) != 0)
          hh.setHeader("X-Opera-Adblock-Disable", "1");
        if ((entry.key.flags & (1 << 7)) != 0)
          hh.setHeader("X-Opera-Media-Quality", String.valueOf(SettingsManager.ImageMode.HIGH.value));
        DiskLruCache cache = CachingImageLoader.getDiskCache(false);
        if (cache != null)
          hh.setHeader("x-opera-client-nocache", "1");
      }
      // Start time for loadDuration, measured on the elapsed-realtime clock.
      loadStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResult(boolean incognito, String mimeType)
    {
      // Counts an attempt and lets onLoadFinished choose retry, decode or error from the entry's
      // state.
      entry.retryCount += 1;
      onLoadFinished(entry.key);
    }

    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode mode, boolean wifi)
    {
      // with flag 1 << 10 or after a connect failure/timeout, only when compression is off
      boolean autoCompression = (entry.key.flags & (1 << 10)) == 0
          && entry.status != LoadStatus.CONNECT_FAILED && entry.status != LoadStatus.TIMEOUT;
      // Example: with bit 10 clear and status UNKNOWN the result is true for any mode; after a
      // TIMEOUT it is true only for NO_COMPRESSION.
      return autoCompression || mode == SettingsManager.CompressionMode.NO_COMPRESSION;
    }

    @Override
    public boolean shouldRetry(ErrorReason kind)
    {
      // Records the failure kind by ErrorReason ordinal, so a final onError reports it; the retry
      // decision itself is left to the base class.
      switch (kind.ordinal()) {
        case 0:
          entry.status = LoadStatus.TIMEOUT;
          break;
        case 1:
          entry.status = LoadStatus.CONNECT_FAILED;
          break;
        case 2:
          entry.status = LoadStatus.COMMUNICATION_ERROR;
          break;
        default:
          entry.status = LoadStatus.UNKNOWN;
      }
      return super.shouldRetry(kind);
    }

    @Override
    public boolean handleResponse(HttpResponse response) throws IOException
    {
      entry.status = LoadStatus.RESPONSE_ERROR;
      // Kept so deliverResult can pass the HTTP status code to onError.
      entry.responseCode = response.getStatusCode();
      return false;
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException
    {
      entry.data = response.getBody();
      if (entry.data == null) { // empty body
        entry.status = LoadStatus.RESPONSE_EMPTY;
        // An empty body uses up an extra attempt.
        entry.retryCount += 1;
      } else {
        entry.status = LoadStatus.UNKNOWN;
        entry.loadDuration = SystemClock.elapsedRealtime() - loadStart;
      }
      onLoadFinished(entry.key);
      return true;
    }
  }

  /**
   * Frees a download slot. Under the lock it then decodes the received bytes, or re-queues the key
   * while fewer than 2 attempts have been made, or otherwise delivers the error. An entry already
   * cancelled gets nothing delivered.
   */
  public static void onLoadFinished(ImageKey key)
  {
    activeLoads -= 1;
    PendingImage entry;
    // entry not yet notified
    synchronized (pending) {
      entry = pending.get(key);
      if (entry != null) {
        if (entry.data != null) {
          // data received, decode it
          startOrDefer(key);
          entry = null;
        } else if (entry.retryCount < 2) {
          queued.add(key);
          if (!flushPosted) {
            flushPosted = true;
            MainThreadUtils.post(flushTask);
          }
          entry = null;
        }
        // notify if attempt limit reached
      }
    }
    // Delivered outside the lock, because deliverResult takes the lock itself and runs callbacks.
    if (entry != null)
      entry.deliverResult();
    // Fills the slot that was just freed.
    CachingImageLoader.processQueue();
  }

  public static boolean isIdle()
  {
    MainThreadUtils.initialize();
    return pending.isEmpty();
  }

  /**
   * Batches keys: however many are added before it runs, a single posted flushTask handles them
   * all.
   */
  public static void queueForDownload(ImageKey key)
  {
    queued.add(key);
    if (flushPosted)
      return ;
    flushPosted = true;
    MainThreadUtils.post(flushTask);
  }

  public static void reset() {}

  public static interface ClearListener {
    public void onClear();
  }

  //<editor-fold desc="Cache properties">
  public static class CacheEntry implements MemoryCacheManager.Value
  {
    public final Bitmap bitmap;
    public final File file;
    public final long lastModified;

    public CacheEntry(Bitmap bitmap, File file) {
      this.bitmap = bitmap;
      this.file = file;
      // 0 when no file is tracked; isExpired then always reports false.
      this.lastModified = file != null ? file.lastModified() : 0;
    }

    /**
     * Validate timestamp file if avaliable.
     */
    @Override
    public boolean isExpired()
    {
      File file = this.file;
      return file != null && file.lastModified() != lastModified;
    }

    @Override
    public int getSize()
    {
      // Memory-cache accounting uses the bitmap's byte count.
      return BitmapUtil.getByteCount(bitmap);
    }
  }
  //</editor-fold>

  //<editor-fold desc="Interfaces">
  public static enum LoadStatus {
    UNKNOWN,
    REJECTED_EXECUTION,
    CONNECT_FAILED,
    COMMUNICATION_ERROR,
    RESPONSE_EMPTY,
    RESPONSE_ERROR,
    DECODE_OOM,
    DECODE_ERROR,
    TIMEOUT,
  }

  /**
   * Read again on every sort, so priority can change while a key waits.
   */
  public interface SizeProvider
  {
    /**
     * Returns the size used as load priority.
     */
    int getSize();
  }

  public static class FixedSizeProvider implements SizeProvider {
    public final int size;

    public FixedSizeProvider(int size) {
      this.size = size;
    }

    @Override
    public int getSize() {
      return size;
    }
  }

  /**
   * Each merge wraps the previous provider, so the result is the maximum over every request merged
   * so far.
   */
  public static class MaxSizeProvider implements SizeProvider {
    public final SizeProvider first;
    public final SizeProvider second;

    public MaxSizeProvider(SizeProvider first, SizeProvider second) {
      this.first = first;
      this.second = second;
    }

    @Override
    public int getSize() {
      return Math.max(first.getSize(), second.getSize());
    }
  }

  /**
   * Without providers only the larger fixed size is kept: dst 50 and src 80 give 80. Otherwise the
   * sizes are combined into MaxSizeProvider chains.
   */
  public static void mergeSizes(ImageKey dst, ImageKey src) {
    if (src.sizeProvider != null) {
      if (dst.sizeProvider != null)
        dst.sizeProvider = new MaxSizeProvider(src.sizeProvider, dst.sizeProvider);
      else
        dst.sizeProvider = new MaxSizeProvider(src.sizeProvider, new FixedSizeProvider(dst.size));
    } else if (dst.sizeProvider != null)
      dst.sizeProvider = new MaxSizeProvider(new FixedSizeProvider(src.size), dst.sizeProvider);
    else
      dst.size = Math.max(src.size, dst.size);
  }

  /**
   * Called from deliverResult on the main thread, or synchronously from loadImage on a
   * memory-cache hit.
   */
  public interface ImageCallback
  {
    void onLoaded(Bitmap bitmap, boolean fromCache, long loadDuration);
    void onError(LoadStatus status, int responseCode);
  }

  /**
   * Turns every error into onImageLoaded(null, false).
   */
  public static abstract class SimpleImageCallback implements ImageCallback
  {
    public abstract void onImageLoaded(Bitmap bitmap, boolean fromCache);

    @Override
    public void onLoaded(Bitmap bitmap, boolean fromCache, long loadDuration)
    {
      onImageLoaded(bitmap, fromCache);
    }

    @Override
    public void onError(LoadStatus status, int responseCode)
    {
      onImageLoaded(null, false);
    }
  }
  //</editor-fold>

  public static Runnable drainTask = new Runnable() {
    @Override
    public void run() {
      // Starts deferred keys from the front, which is highest priority because deferred is kept
      // sorted.
      while (!deferred.isEmpty()) {
        ImageKey key = deferred.remove(0);
        startLoad(key);
      }
    }
  };

  public static final Object thumbnailLock = new Object();

  public static String getDebugInfo() {
    // The counters are read without the lock, so other threads get an empty string.
    if (!MainThreadUtils.isMainThread())
      return "";
    return String.format("Tasks %d"
            + " Download active: %d/%d queued: %d"
            + " %s %s",
        pending.size(), activeLoads, scheduler.maxConcurrent, queued.size(),
        scheduler.idle ? "allowed" : "pageload",
        flushPosted ? "nextposted" : "");
  }

  /**
   * Returns src unchanged for normal or unknown orientations, and also when building the
   * transformed copy runs out of memory.
   */
  public static Bitmap applyOrientation(Bitmap src, int orientation) {
    Bitmap res = src;
    Matrix matrix = new Matrix();
    switch (orientation) {
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
        matrix.setScale(-1, 1);
        break;
      }
      case ExifInterface.ORIENTATION_ROTATE_180: {
        matrix.setRotate(180);
        break;
      }
      case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
        // A vertical flip is done as a 180-degree rotation followed by a horizontal mirror.
        matrix.setRotate(180);
        matrix.postScale(-1, 1);
        break;
      }
      case ExifInterface.ORIENTATION_TRANSPOSE: {
        matrix.setRotate(90);
        matrix.postScale(-1, 1);
        break;
      }
      case ExifInterface.ORIENTATION_ROTATE_90: {
        matrix.setRotate(90);
        break;
      }
      case ExifInterface.ORIENTATION_TRANSVERSE: {
        matrix.setRotate(-90);
        matrix.postScale(-1, 1);
        break;
      }
      case ExifInterface.ORIENTATION_ROTATE_270: {
        matrix.setRotate(-90);
        break;
      }
      // do nothing
      default: return res;
    }
    try {
      res = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    } catch (OutOfMemoryError e) {
    }
    return res;
  }
}
