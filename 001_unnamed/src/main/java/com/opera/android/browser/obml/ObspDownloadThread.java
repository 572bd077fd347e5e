/*
 * Supplies download bytes from native code through a blocking InputStream. openStream creates an
 * ObspInputStream whose constructor posts the native start to the main thread; reads then hand the
 * caller's array to run(), which calls nativeRead on the main thread and wakes the waiting reader.
 * The stream's monitor guards the shared fields, and wait() releases it so run() and close() can
 * proceed while a read blocks. Resume is reported as supported and failures are never retried.
 */
package com.opera.android.browser.obml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import unnamed.DownloadException;
import unnamed.DownloadWorker;
import unnamed.MainThreadUtils;
import unnamed.ObmlDownload;
import unnamed.ObmlTabController;
import unnamed.UrlDataSource;

public class ObspDownloadThread extends UrlDataSource {
    @Override
    public long getContentLength() {
        // A total of zero or less is reported as -1, meaning unknown length.
        long contentLength = worker.download.totalBytes;
        return contentLength <= 0L ? -1L : contentLength;
    }

    public static class ObspInputStream extends InputStream implements Runnable {
        public final native long startDownload(String sessionId, String originalUrl, long existingSize, long requestedSize, int flags);
        public static native int nativeRead(long handle, byte[] dst, int off, int len);
        public static native void cancelDownload(long handle);

        public long nativeHandle;
        /**
         * scheduled is true once run() has executed and its last native read was not empty; while
         * it is true, read() posts run() itself, otherwise it waits for an outside call to run().
         */
        public boolean closed, scheduled;
        /**
         * The caller's array and range for the read in progress; buffer is null when no read is
         * pending or after run() has filled it, and bufferLength then holds the byte count.
         */
        public byte[] buffer;
        public int bufferOffset, bufferLength;
        public String error;

        public ObspInputStream(final ObmlDownload download, final long existingSize, final long requestedSize) {
                MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                        synchronized (ObspInputStream.this) {
                                // A stream closed before this runnable runs never starts the
                                // native download.
                                if (closed) {
                                        return;
                                    }
                                final int useSecure = download.useSecureSave ? ObmlTabController.secureSaveFlag : 0;
                                nativeHandle = startDownload(download.obspId, download.originalUrl, existingSize, requestedSize, useSecure);
                                // A zero handle marks a failed start; the error wakes any blocked
                                // reader, which then throws.
                                if (nativeHandle == 0) {
                                        error = "startDownload failed";
                                        ObspInputStream.this.notifyAll();
                                    }
                            }
                    }
            });
            }

        @Override
        public synchronized void close() {
                if (closed) {
                        return;
                    }
                // Wakes a blocked read so it throws, and cancels the native download on the main
                // thread only if it was started.
                closed = true;
                notifyAll();
                if (nativeHandle != 0) {
                        MainThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                                cancelDownload(nativeHandle);
                            }
                    });
                    }
            }

        @Override
        public int read() throws IOException {
                final byte[] buffer = new byte[1];
                // Masks to 0..255 so a 0xFF byte is not confused with the -1 end-of-stream value.
                return read(buffer, 0, 1) > 0 ? buffer[0] & 0xFF : -1;
            }

        @Override
        public synchronized int read(byte[] dst, int off, int len) throws IOException {
                if (len == 0) {
                        return 0;
                    }
                // Publishes the caller's range for run(); the loop rechecks error and closed after
                // each wake and ends once run() clears buffer.
                buffer = dst;
                bufferOffset = off;
                bufferLength = len;
                try {
                        for (; ; ) {
                                if (error != null) {
                                        throw new IOException(error);
                                    }
                                if (closed) {
                                        throw new IOException("Stream closed");
                                    }
                                if (scheduled) {
                                        MainThreadUtils.post(this);
                                    }
                                wait();
                                if (buffer == null) {
                                        return bufferLength;
                                    }
                            }
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    } finally {
                        // Clearing buffer on every exit keeps a later run() from writing into the
                        // caller's array.
                        buffer = null;
                    }
            }

        @Override
        public synchronized void run() {
                scheduled = true;
                // With no pending read, run() only records that it ran.
                if (buffer == null) {
                        return;
                    }

                final int read = nativeRead(nativeHandle, buffer, bufferOffset, bufferLength);
                // Zero bytes means nothing is ready yet: scheduled is cleared so read() stops
                // reposting, and the reader keeps waiting.
                if (read == 0) {
                        scheduled = false;
                        return;
                    }

                // a result larger than the requested length carries an HTTP status instead of data
                if (read > bufferLength) {
                        // Example: with bufferLength 8192, a result of 8597 yields "HTTP:404".
                        error = "HTTP:" + (read - bufferLength - 1);
                    }
                else {
                        // Any other count, negative ones included, becomes the read's return
                        // value.
                        buffer = null;
                        bufferLength = read;
                    }
                notifyAll();
            }
    }

    public ObspDownloadThread(DownloadWorker worker, String url) {
        super(worker, url);
    }

    @Override
    public InputStream openStream(long existingSize, long requestedSize) {
        return new ObspInputStream((ObmlDownload) worker.download, existingSize, requestedSize);
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean shouldRetry(DownloadException exception) {
        return false;
    }

    @Override
    public void release() {
    }
}
