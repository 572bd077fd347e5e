package com.opera.android.browser.obml;

import android.os.SystemClock;
import android.text.TextUtils;

import com.opera.android.UsedByNative;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.Download;
import unnamed.DownloadException;
import unnamed.MainThreadUtils;
import unnamed.ObmlDownload;

public class SaveUrlManager {
    public static final SaveUrlManager INSTANCE = new SaveUrlManager();
    public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    public final ArrayList<Request> activeRequests = new ArrayList(4);
    public final ArrayDeque<Request> delayedRequests = new ArrayDeque(2);
    public final Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            boolean moved = false;
            while (true) {
                Request pollFirst = SaveUrlManager.this.delayedRequests.pollFirst();
                Request r = pollFirst;
                if (pollFirst == null) {
                    break;
                }
                long delay = r.nextAttemptTime - now;
                if (delay > 0) {
                    SaveUrlManager.this.delayedRequests.addFirst(r);
                    MainThreadUtils.postDelayed(this, delay);
                    break;
                } else {
                    SaveUrlManager.this.readyRequests.addLast(r);
                    moved = true;
                }
            }
            if (moved && SaveUrlManager.this.activeRequests.size() < 4) {
                SaveUrlManager.this.startReadyRequests();
            }
        }
    };
    public final ArrayDeque<Request> readyRequests = new ArrayDeque();
    public final Random random = new Random();

    public interface Cancelable {
        void cancel();
    }

    public class Request implements Cancelable {
        public final SaveUrlCallback callback;
        public final int mode;
        public final int options;
        public long requestId;
        public long nextAttemptTime;
        public int handshakeAttemptCount;
        public final String url;

        public Request(String url, int mode, int options, SaveUrlCallback callback) {
            this.url = url;
            this.mode = mode;
            this.options = options;
            this.callback = callback;
        }

        public boolean start() {
            this.requestId = requestSaveUrl(this.url, this.mode, this.options);
            return this.requestId != 0;
        }

        @UsedByNative
        private void saveUrlFailed(boolean obspCertificatesError, char errorChar, int errno) {
            this.requestId = 0;
            SaveUrlManager.this.activeRequests.remove(this);
            SaveUrlManager.this.startReadyRequests();
            if (this.handshakeAttemptCount >= 2) {
                ((ObmlDownload.SaveUrlListener) this.callback).onSaveUrlFailed(obspCertificatesError, errorChar, errno);
                return;
            }
            this.handshakeAttemptCount++;
            long now = SystemClock.uptimeMillis();
            this.nextAttemptTime = SaveUrlManager.RETRY_DELAY_MS + now;
            Request prev = SaveUrlManager.this.delayedRequests.peekLast();
            if (prev == null) {
                MainThreadUtils.postDelayed(SaveUrlManager.this.drainRunnable, SaveUrlManager.RETRY_DELAY_MS);
            } else {
                // Spread retries out after the last queued one with some jitter.
                this.nextAttemptTime = Math.max(this.nextAttemptTime, prev.nextAttemptTime + (20 + ((long) SaveUrlManager.this.random.nextInt(480))));
            }
            SaveUrlManager.this.delayedRequests.add(this);
        }

        @UsedByNative
        private void saveUrlResponse(String url, String contentType, int flags, long contentLength, int method, String[] headers, byte[] params, String xObspResponseHeader, int obspCacheAction) {
            this.requestId = 0;
            SaveUrlManager.this.activeRequests.remove(this);
            SaveUrlManager.this.startReadyRequests();
            ObmlDownload download = ((ObmlDownload.SaveUrlListener) this.callback).download;
            ObmlDownload.setSaveUrlRequest(download, null);
            Download.HttpMethod requestMethod = Download.HttpMethod.fromOrdinal(method);
            boolean responseChanged = false;
            if (!download.restartBlocked && !(TextUtils.equals(contentType, download.mimeType) && TextUtils.equals(url, download.directUrl) && flags == ObmlDownload.getFlags(download) && contentLength == download.totalBytes && requestMethod == download.method && Arrays.equals(headers, download.headers) && Arrays.equals(params, download.payload))) {
                responseChanged = true;
            }
            download.flags = flags;
            download.mimeType = contentType;
            download.directUrl = url;
            download.totalBytes = contentLength;
            download.method = requestMethod;
            download.headers = headers;
            download.payload = params;
            download.obspId = xObspResponseHeader;
            download.applyFlags();
            if (download.isInProgress()) {
                ObmlDownload.setSaveUrlFailed(download, true);
                if (responseChanged) {
                    download.startTransfer();
                } else {
                    Download.Failure failure = download.lastFailure;
                    if (failure == null) {
                        download.setStatusWithFailure(Download.Status.FAILED, DownloadException.ErrorType.RESTART_NOT_SUPPORTED, null);
                    } else {
                        download.setStatus(Download.Status.FAILED, failure, null);
                    }
                }
            }
            ObmlDownload.runPendingCallbacks(download);
        }

        @Override
        public void cancel() {
            if (SaveUrlManager.this.activeRequests.remove(this)) {
                if (this.requestId != 0) {
                    SaveUrlManager.cancelSaveUrl(this.requestId);
                    this.requestId = 0;
                }
                SaveUrlManager.this.startReadyRequests();
            } else if (!SaveUrlManager.this.delayedRequests.remove(this)) {
                SaveUrlManager.this.readyRequests.remove(this);
            }
        }

        public final native long requestSaveUrl(String url, int mode, int options);
    }

    public interface SaveUrlCallback {
    }

    public static native void cancelSaveUrl(long requestId);

    public Cancelable saveUrl(String url, int mode, int options, SaveUrlCallback callback) {
        Request request = new Request(url, mode, options, callback);
        if (this.activeRequests.size() < 4) {
            if (!request.start()) {
                return null;
            }
            this.activeRequests.add(request);
            return request;
        }
        this.readyRequests.addLast(request);
        return request;
    }

    public final void startReadyRequests() {
        while (true) {
            Request pollFirst = this.readyRequests.pollFirst();
            Request r = pollFirst;
            if (pollFirst == null) {
                return;
            }
            if (r.start()) {
                this.activeRequests.add(r);
                if (this.activeRequests.size() == 4) {
                    return;
                }
            } else {
                ((ObmlDownload.SaveUrlListener) r.callback).onSaveUrlFailed(false, '\u0000', 0);
            }
        }
    }
}
