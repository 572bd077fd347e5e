package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Moves one download's bytes from its source into its request on a thread of its own. Every
 * callback reaches the download on the main thread. A worker that replaces an earlier one waits
 * for that one's thread to end first, so two never write the same file.
 */
public class DownloadWorker implements Runnable {
    public interface WorkerCallback {
        void onStarted();

        /** The bytes now in the file. */
        void onProgress(long receivedBytes);

        /** The full size, once the source tells it. */
        void onTotalBytes(long totalBytes);

        void onMimeType(String mimeType);

        /** The name the server gives the file. */
        void onFileNameChanged(String fileName);

        /** The file name the source asks for, before any byte is written. */
        void onFileName(String fileName);

        void onResumeSupport(boolean supported);

        /** Null when the download finished. */
        void onComplete(Download.Failure failure);
    }

    /** What an HTTP source learns from the response headers. */
    public interface ResponseListener {
        void onETag(String etag);

        void onLastModified(String lastModified);

        void setResumable(boolean resumable);
    }

    public interface Callback {
        void onStarted();

        void onProgress(long value);

        void onMessage(String value);

        void onFailure(Download.Failure failure);

        void onFinished(boolean value);

        void onSizeKnown(long value);

        void onPathReady(String value);

        void onLog(String value);
    }

    public static final int BUFFER_SIZE = 8192;

    public static final int MAX_RESTARTS = 5;

    public final WorkerCallback callback;

    public final Download download;

    /** Where the bytes go; a move while running hands the worker the new request. */
    public volatile DownloadRequest request;

    /**
     * True for the first run of a download whose name is not known yet: it asks from byte 0,
     * reports the name and size the server gives and ends there, writing no byte before the
     * user confirms the download.
     */
    public final boolean fromStart;

    public final DownloadWorker previous;

    public UrlDataSource initialSource;

    public UrlDataSource currentSource;

    public Thread thread;

    public volatile boolean stopped;

    public volatile boolean finished;

    /** The number of buffers read and the time they took, for the average in the status event. */
    public int samples;

    public long elapsed;

    public DownloadWorker(WorkerCallback callback, Download download, boolean fromStart, DownloadWorker previous) {
        this.callback = callback;
        this.download = download;
        this.request = download.request;
        this.fromStart = fromStart;
        this.previous = previous;
        if (previous != null) {
            previous.stop();
        }
        this.initialSource = download.createConnection(new HeaderListener(), this);
        this.currentSource = this.initialSource;
        start();
    }

    public final void start() {
        stopped = false;
        finished = false;
        thread = new Thread(this, "DownloadWorker");
        thread.start();
    }

    public boolean isActive() {
        return !stopped && !finished;
    }

    public boolean isPaused() {
        return stopped;
    }

    public void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void cancel() {
        stop();
    }

    @Override
    public void run() {
        if (previous != null && previous.thread != null && previous.thread != Thread.currentThread()) {
            try {
                previous.thread.join();
            } catch (InterruptedException e) {
                finish(Download.Failure.create(DownloadException.ErrorType.INTERRUPTED, "Interrupted while waiting"));
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
            }
        });
        int restarts = 0;
        while (true) {
            UrlDataSource source = currentSource;
            try {
                transfer(source);
                finish(null);
                return;
            } catch (DownloadException e) {
                if (stopped) {
                    finish(Download.Failure.create(DownloadException.ErrorType.INTERRUPTED, e.getMessage()));
                    return;
                }
                boolean retry;
                try {
                    retry = (e.type == DownloadException.ErrorType.DOWNLOAD_RESTART && ++restarts <= MAX_RESTARTS)
                            || source.shouldRetry(e);
                } catch (InterruptedException ie) {
                    retry = false;
                }
                if (!retry) {
                    finish(Download.Failure.create(e.type, e.getMessage()));
                    return;
                }
            } finally {
                source.release();
            }
        }
    }

    public final void transfer(UrlDataSource source) throws DownloadException {
        DownloadRequest target = request;
        long offset = fromStart || !target.exists() ? 0 : target.getLength();
        InputStream in = source.openStream(offset, Long.MAX_VALUE);
        if (fromStart) {
            final String name = source.getDesiredFileName();
            if (name != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileName(name);
                    }
                });
            }
        }
        final long total = source.getContentLength();
        if (total > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTotalBytes(total);
                }
            });
        }
        OutputStream out = null;
        try {
            if (fromStart) {
                throw new DownloadException(DownloadException.ErrorType.INTERRUPTED, "Name known");
            }
            target = request;
            out = target.openOutputStream(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            long received = offset;
            while (true) {
                if (stopped || Thread.currentThread().isInterrupted()) {
                    throw new DownloadException(DownloadException.ErrorType.INTERRUPTED, "Stopped");
                }
                long start = SystemClock.uptimeMillis();
                int read = in.read(buffer);
                if (read < 0) {
                    break;
                }
                // A stop that came while the read waited keeps these bytes out of the file, where
                // the next worker goes on.
                if (stopped) {
                    throw new DownloadException(DownloadException.ErrorType.INTERRUPTED, "Stopped");
                }
                out.write(buffer, 0, read);
                received += read;
                elapsed += SystemClock.uptimeMillis() - start;
                samples++;
                final long progress = received;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });
            }
            if (total > 0 && received < total) {
                throw new DownloadException(DownloadException.ErrorType.END_OF_STREAM, "Got " + received + " of " + total);
            }
        } catch (DownloadRequest.InvalidOffsetException e) {
            throw new DownloadException(DownloadException.ErrorType.RESTART_NOT_SUPPORTED, "Invalid offset " + offset);
        } catch (InterruptedIOException e) {
            throw new DownloadException(DownloadException.ErrorType.INTERRUPTED, e.toString());
        } catch (IOException e) {
            DownloadException.ErrorType type = target.exists() ? DownloadException.ErrorType.CONNECTION_DISCONNECTED : DownloadException.ErrorType.FILE_MISSING;
            throw new DownloadException(type, e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final void finish(final Download.Failure failure) {
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(failure);
            }
        });
    }

    public static void post(Runnable task) {
        if (MainThreadUtils.isMainThread()) {
            task.run();
        } else {
            MainThreadUtils.post(task);
        }
    }

    public class HeaderListener implements ResponseListener {
        @Override
        public void onETag(String etag) {
            download.etag = etag;
        }

        @Override
        public void onLastModified(String lastModified) {
            download.lastModified = lastModified;
        }

        @Override
        public void setResumable(final boolean resumable) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onResumeSupport(resumable);
                }
            });
        }
    }
}
