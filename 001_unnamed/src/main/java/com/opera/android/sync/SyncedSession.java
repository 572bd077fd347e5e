/*
 * Value object for one synced device session, built from native code through create. Windows are
 * not stored: getWindows asks the native side for them by session tag on each call. Equality and
 * hashing rest on that tag alone.
 */
package com.opera.android.sync;

import java.util.Date;

import org.chromium.base.annotations.CalledByNative;

/**
 * Represents a sync'd session (device)
 */
public class SyncedSession {
    public enum DevicePlatform {
        UNSET,
        WIN,
        MACOSX,
        LINUX,
        CHROMEOS,
        OTHER,
        PHONE,
        TABLET
    }

    public final String sessionTag;
    public final Date modified;
    public final String sessionName;

    /**
     * modified is taken as milliseconds since the epoch, the unit java.util.Date uses.
     */
    public SyncedSession(String sessionTag,
            String sessionName, int platform, long modified) {
        this.sessionTag = sessionTag;
        this.sessionName = sessionName;
        DevicePlatform platformType;
        switch (platform) {
            case 1:
                platformType = DevicePlatform.WIN;
                break;
            case 2:
                platformType = DevicePlatform.MACOSX;
                break;
            case 3:
                platformType = DevicePlatform.LINUX;
                break;
            case 4:
                platformType = DevicePlatform.CHROMEOS;
                break;
            case 6:
                platformType = DevicePlatform.PHONE;
                break;
            case 7:
                platformType = DevicePlatform.TABLET;
                break;
            case 0:
                platformType = DevicePlatform.UNSET;
                break;
            default:
                platformType = DevicePlatform.OTHER;
                break;
        }
        this.modified = new Date(modified);
    }

    /**
     * Static native lookup keyed by session tag; getWindows is its instance-side entry point.
     */
    public static native SyncedSessionWindow[] nativeGetSessionWindows(String sessionTag);

    /**
     * Factory invoked from native code over JNI; it only forwards to the constructor.
     */
    @CalledByNative
    public static SyncedSession create(String sessionTag,
            String sessionName, int platform, long modified) {
        return new SyncedSession(sessionTag, sessionName, platform, modified);
    }

    public Date getModified() {
        return modified;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    /**
     * Nothing is cached, so every call crosses JNI and may return a different array if the session
     * changed.
     */
    public SyncedSessionWindow[] getWindows() {
        return nativeGetSessionWindows(sessionTag);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the tag, so name or time changes do not affect set membership;
        // the tag must be non-null.
        return obj instanceof SyncedSession && ((SyncedSession)obj).sessionTag.equals(sessionTag);
    }

    @Override
    public int hashCode() {
        // Hashes the same tag that equals compares.
        return sessionTag.hashCode();
    }
}
