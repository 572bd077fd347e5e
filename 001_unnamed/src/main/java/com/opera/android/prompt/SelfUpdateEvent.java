package com.opera.android.prompt;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * How a step of the app's self-update went: fetching the update config, the update prompt, or
 * the new package. code is the HTTP status, or a negative code for a failure before one.
 */
public class SelfUpdateEvent {

    public enum UpdateSource {
        CONFIG,
        PROMPT,
        APK
    }

    public final UpdateSource source;
    public final boolean success;
    public final int code;
    public final boolean hasBuildInfo;
    public final long fileSize;
    public final long downloadedBytes;

    public SelfUpdateEvent(UpdateSource source, boolean success, int code) {
        this(source, success, code, false, 0, 0);
    }

    public SelfUpdateEvent(UpdateSource source, boolean success, int code, boolean hasBuildInfo,
            long fileSize, long downloadedBytes) {
        this.source = source;
        this.success = success;
        this.code = code;
        this.hasBuildInfo = hasBuildInfo;
        this.fileSize = fileSize;
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * The code of a failed request: -2 for a timeout, -3 for an unknown host, -4 for a TLS
     * failure, -1 for any other I/O error.
     */
    public static int codeFor(IOException exception) {
        if (exception instanceof SocketTimeoutException) {
            return -2;
        }
        if (exception instanceof UnknownHostException) {
            return -3;
        }
        if (exception instanceof SSLException) {
            return -4;
        }
        return -1;
    }
}
