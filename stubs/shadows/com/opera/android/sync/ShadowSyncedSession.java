// Stands in for the native library's side of SyncedSession: each other device that the sync engine
// (ShadowNativeSyncManager) knows of has one window holding its open tabs.
package com.opera.android.sync;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SyncedSession.class)
public class ShadowSyncedSession {
    @Implementation
    protected static SyncedSessionWindow[] nativeGetSessionWindows(String sessionTag) {
        ShadowNativeSyncManager.Device device = ShadowNativeSyncManager.serverDevices.get(sessionTag);
        if (device == null) {
            return new SyncedSessionWindow[0];
        }
        return new SyncedSessionWindow[] {
            SyncedSessionWindow.create(sessionTag, device.windowId, 0, 0, device.modified)
        };
    }
}
