/*
 * Gets Facebook profile thumbnails for incoming notifications and hands each notification to
 * handleFacebookGcmMessage with a thumbnail path or an empty string. processItem handles one
 * queued item: a cached file is used at once, otherwise a ThumbnailFetchTask runs on the shared
 * download executor with a two-stage wait. Downloaded files go into ThumbnailCache, which keeps
 * the directory newest first and evicts old files above a byte limit. The static cache is guarded
 * by lock and created lazily by getCachedThumbnailPath, which must run before recordThumbnail.
 */
package com.opera.android.notifications;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.BuilderUtil;
import unnamed.HttpConnection;
import unnamed.ProviderUtils;

public class FacebookThumbnailDownloader extends UniqueBatchingWorker {
	public static ThumbnailCache cache;
	public static final Object lock = new Object();
	/**
	 * Static, so every worker instance submits its downloads to this one pool.
	 */
	public static final ExecutorService downloadExecutor = AppServices.getExecutor().createExecutor("facebook-thumbnail-download-pool", 1, 30);

	public static final class ThumbnailFetchTask implements Callable {
		public final File targetFile;
		public final String url;

		public ThumbnailFetchTask(File output, String remote) {
			targetFile = output;
			url = remote;
		}

		/**
		 * Returns the target file after a 200 response has been copied into it; any other status
		 * or an IOException falls through to delete the file and return null.
		 */
		@Override
		public Object call() throws Exception {
			HttpConnection connection = null;

			try {
				connection = new HttpConnection(new URL(this.url).openConnection(), false);
				connection.setRequestProperty("Accept", "image/*");
				connection.urlConnection.setDoInput(true);
				connection.setFollowRedirects(true);
				// Connect and read each get up to 15 seconds, within the worker's total wait of 10
				// plus 20 seconds.
				connection.urlConnection.setConnectTimeout(15000);
				connection.urlConnection.setReadTimeout(15000);
				connection.connect();
				int resp = connection.getResponseCode();

				if (resp == HttpURLConnection.HTTP_OK) {
					FileOutputStream fos = null;
					InputStream is = null;
					try {
						fos = new FileOutputStream(targetFile);
						is = connection.getInputStream();
						ProviderUtils.copyStream(is, fos, false, 8192);
						// Syncing to disk before returning means the file handed to the
						// notification is complete.
						fos.getFD().sync();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {

							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {

							}
						}
					}
					return targetFile;
				}
			} catch (IOException e) {
				// a failed download leaves no file behind
			} finally {
				if (connection != null) {
					// Runs on both the success return and the failure path.
					connection.disconnect();
				}
			}
			targetFile.delete();
			return null;
		}
	}

	public static class ThumbnailCache {
		// list of files sorted from newest to oldest
		public List<File> files;
		/**
		 * Sum of the lengths of the listed files; add keeps it in step and scan recomputes it.
		 */
		public long totalBytes;

		public ThumbnailCache() {
			scan();
		}

		/**
		 * Rebuilds the list and byte total from the directory; a null listing leaves both empty.
		 */
		public final void scan() {
			totalBytes = 0L;
			files = new ArrayList();
			File[] filesInDir = getThumbnailDirectory().listFiles();
			if (filesInDir == null) {
				return;
			} else {
				for (File file : filesInDir) {
					files.add(file);
					totalBytes = totalBytes + file.length();
				}
				Collections.sort(files, new Comparator() {
					public int compare(Object y, Object z) {
						File yFile = (File)y;
						File zFile = (File)z;
						// A newer modification time sorts first; equal times compare as equal.
						return yFile.lastModified() == zFile.lastModified() ? 0 : (yFile.lastModified() > zFile.lastModified() ? -1 : 1);
					}
				});
			}
		}

		/**
		 * Puts the new file first and evicts from the end, the oldest, while the total exceeds
		 * 100000 bytes, never removing the last remaining file. For example, with one older
		 * 70000-byte file, adding 40000 bytes gives 110000, so the older file is deleted and 40000
		 * remain.
		 */
		public void add(File file) {
			boolean shouldScan = false;
			files.add(0, file);
			totalBytes = totalBytes + file.length();
			while (totalBytes > 100000L && files.size() != 1) {
				File toDelete = files.remove(files.size() - 1);
				totalBytes = totalBytes - toDelete.length();
				// A failed delete leaves the list out of step with the disk, so the cache rescans
				// once; a second failure stops eviction rather than looping.
				if (!toDelete.delete()) {
					if (shouldScan) {
						break;
					}
					shouldScan = true;
					scan();
				}
			}
		}
	}

	public FacebookThumbnailDownloader(Context context, WorkerParameters params) {
		super(context, params);
		AppServices.getInboxStore();
	}

	public static File getThumbnailDirectory() {
		// Kept under the app cache directory, which the system may clear on its own.
		File dir = new File(AppServices.appContext.getCacheDir(), "fb_thumbs");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getThumbnailFile(String url) {
		// The name comes from the URL's hash code, so a given URL always maps to the same file.
		return new File(getThumbnailDirectory(), new StringBuilder().append("thumb_").append(url.hashCode()).toString());
	}

	public static String getCachedThumbnailPath(String url) {
		synchronized (lock) {
			// Lazy creation under lock means the directory is scanned by the first caller only.
			if (cache == null) {
				cache = new ThumbnailCache();
			}
			File thumbFile = getThumbnailFile(url);
			// A hit moves the file to the front and updates its modification time, so the order
			// survives the next scan and the file is evicted last.
			if (thumbFile.exists()) {
				cache.files.remove(thumbFile);
				cache.files.add(0, thumbFile);
				thumbFile.setLastModified(System.currentTimeMillis());
				return thumbFile.getAbsolutePath();
			}
			return null;
		}
	}

	public static void recordThumbnail(File thumbnailFile){
		synchronized (lock) {
			// Assumes cache exists; processItem calls getCachedThumbnailPath before ever reaching
			// here.
			cache.add(thumbnailFile);
		}
	}

	@Override
	public void processItem(Data data) {
		File finalOutput;
		String notification = data.getString("notification");
		String url = data.getString("profile_picture_url");

		// Items missing either field are logged and dropped without a notification.
		if (notification == null || url == null) {
			BuilderUtil.logDfError(new StringBuilder("FB_THUMBS: notif is ").append(notification == null ? "null" : "non-null").append(", url is ").append(url == null ? "null" : "non-null").toString());
			return;
		}
		String existingThumb = getCachedThumbnailPath(url);
		if (existingThumb != null) {
			AppUtils2.handleFacebookGcmMessage(notification, existingThumb);
		} else {
			File newThumb = getThumbnailFile(url);
			Future <File> future = downloadExecutor.submit(new ThumbnailFetchTask(newThumb, url));

			// after the first timeout the notification is delivered without a thumbnail and the download gets more time
			boolean needsTimeout = true;
			// The first get waits 10 s; on timeout the notification goes out with an empty path
			// and the loop waits 20 s more; a second timeout cancels the download with an
			// interrupt and nothing further is sent.
			int secondsUntilDelivery = 10;
			while (true) {
				finalOutput = null;
				try {
					finalOutput = future.get(secondsUntilDelivery, TimeUnit.SECONDS);
				} catch (InterruptedException | ExecutionException e) {
					// treated as a failed download
				} catch (TimeoutException e2) {
					if (needsTimeout) {
						secondsUntilDelivery = 20;
						AppUtils2.handleFacebookGcmMessage(notification, "");
						needsTimeout = false;
						continue;
					}
					future.cancel(true);
				}
				// A null result covers failure, cancellation or interruption; the empty-path
				// delivery happens only if none was sent yet, while a late success sends the
				// notification again with the thumbnail.
				if (finalOutput == null || !finalOutput.exists()) {
					if (needsTimeout) {
						AppUtils2.handleFacebookGcmMessage(notification, "");
					}
				} else {
					recordThumbnail(finalOutput);
					AppUtils2.handleFacebookGcmMessage(notification, finalOutput.getAbsolutePath());
				}
				return;
			}
		}
	}
}
