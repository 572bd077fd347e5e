/*
 * Downloads a network URL into a file, one download at a time. startDownload returns quietly for a
 * non-network URL or a missing target, and reports an existing file as complete at once. Otherwise
 * it holds the single semaphore permit while downloadFile runs on the calling thread. downloadFile
 * streams the body into the file and posts onStart, onComplete or onFailed to the main thread. In
 * its finally block it always posts removal of the target path from activePaths, and it deletes a
 * file it opened but did not complete.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FileDownloader extends BaseFetcher {

    /**
     * 使用同步等待，防止并发的下载
     */
    public final Semaphore semaphore = new Semaphore(1);
    /**
     * Bound to the main looper, so the callbacks and activePaths changes posted from downloadFile
     * run on the main thread, whichever thread downloads.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final List<String> activePaths = new ArrayList<>();

    public static FileDownloader getInstance() {
        return BaseFetcher.getInstance(FileDownloader.class);
    }

    public static String getTag() {
        return "vi2";
    }

    /**
     * Writes the response body to target. Any status other than 200 reads the error body, reports
     * onFailed and returns before the file is opened. A network error also reports onFailed.
     */
    public final void downloadFile(
            URLConnection urlConnection, TransferRequest request, File target) {
        FileDownloadCallback source = request.source;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        // Set only after the length check passes; finally reads it to decide whether to delete the
        // file.
        boolean completed = false;
        try {
            prepareConnection(urlConnection, request);
                final int responseCode = ProviderUtils.getResponseCode(urlConnection);
                // Any other code, such as 206, is a failure: the error body is read and onFailed
                // is posted before any file exists, so finally has nothing to delete.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }else {
                    inputStream = ProviderUtils.getErrorStream(urlConnection);
                    if(inputStream==null){
                        String finalMsg = "urlConnection.getErrorStream() == null,respondCode : " + responseCode;
                    }
                    final String content = readStream(inputStream);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (source != null) {
                                FileDownloadCallback callback = source;
                                getTag();
                                String msg = responseCode + "-" + content;
                                callback.onFailed();
                            }
                        }
                    });
                    // The return still runs finally, so the connection is closed and the path is
                    // removed from activePaths.
                    return;
                }
                int totalLength = urlConnection.getContentLength();
                fos = new FileOutputStream(target);
                // onStart is posted only after the output file has been created and before any
                // bytes are written.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        source.onStart();
                    }
                });
                byte buff[] = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1, so the whole body is in the
                // file before the length check.
                while ((len = inputStream.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                // 下载完成，直接使用
                if (target.length() == totalLength || totalLength <= 0) {
                    // Reached when the bytes written equal the Content-Length, or the length
                    // is 0 or unknown (-1); with a shorter body, no completion is
                    // posted.
                    completed = true;
                    // Example: Content-Length 10000 but the stream ends after 6000 bytes.
                    // completed stays false, no callback of any kind is posted, and finally
                    // deletes the 6000-byte file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String absolutePath = target.getAbsolutePath();
                            // false marks a fresh download; startDownload passes true for a file
                            // that was already there.
                            source.onComplete(absolutePath, false);
                            getTag();
                            String msg = responseCode + "-" + target.getAbsolutePath();
                        }
                    });
                }

        } catch (final IOException e) {
            // Covers failures while opening the file, connecting or reading; if the file was
            // already opened, finally deletes it.
            String finalMsg = "network error : " + e.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (source != null) {
                        e.getMessage();
                        FileDownloadCallback callback = source;
                        getTag();
                        String msg = "exception：" + e.getMessage();
                        callback.onFailed();
                    }
                }
            });
        } finally {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activePaths.remove(target.getAbsolutePath());
                }
            });
            ProviderUtils.disconnect(urlConnection);
            ProviderUtils.closeQuietly(fos);
            // The output stream is closed just before this delete. fos is null when the call fails
            // before opening the file, and then nothing is deleted.
            if (fos != null && !completed) {
                target.delete();
            }
            ProviderUtils.closeQuietly(inputStream);
        }
    }

    public void startDownload(final TransferRequest request) {
        final String url = request.name;
        // URLUtil.isNetworkUrl accepts only http and https URLs; anything else returns with no
        // callback, as does a null target at the next check.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        final File target = request.file;
        if (target == null) {
            return;
        }
        // An existing file counts as done: onComplete runs directly on the calling thread with
        // true, and nothing is fetched.
        if (target.exists()) {
            FileDownloadCallback source = request.source;
            String absolutePath = target.getAbsolutePath();
            source.onComplete(absolutePath, true);
            return;
        }
        try {
            // 使用同步锁，等待并发下载完成。
            semaphore.acquire();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without a callback and without holding the
            // permit.
            Thread.currentThread().interrupt();
            return;
        }
        try {
            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();

            downloadFile(connection, request, target);
        } catch (Throwable e) {
            // ignore
        }

        // Every throwable from the try block is caught above, so the permit is released after each
        // attempt that got past acquire.
        semaphore.release();
    }
}
