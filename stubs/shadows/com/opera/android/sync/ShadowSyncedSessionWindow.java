// Stands in for the native library's side of SyncedSessionWindow: a window's tabs are the open tabs
// that the sync engine (ShadowNativeSyncManager) holds for its device, numbered from 0.
package com.opera.android.sync;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SyncedSessionWindow.class)
public class ShadowSyncedSessionWindow {
    @Implementation
    protected static SyncedSessionTab[] nativeGetWindowTabs(String sessionTag, long windowId) {
        ShadowNativeSyncManager.Device device = ShadowNativeSyncManager.serverDevices.get(sessionTag);
        if (device == null || device.windowId != windowId) {
            return new SyncedSessionTab[0];
        }
        SyncedSessionTab[] tabs = new SyncedSessionTab[device.tabs.size()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = tab(device, i);
        }
        return tabs;
    }

    @Implementation
    protected static SyncedSessionTab nativeGetWindowTab(String sessionTag, long windowId, int tabId) {
        ShadowNativeSyncManager.Device device = ShadowNativeSyncManager.serverDevices.get(sessionTag);
        if (device == null || device.windowId != windowId || tabId < 0 || tabId >= device.tabs.size()) {
            return null;
        }
        return tab(device, tabId);
    }

    static SyncedSessionTab tab(ShadowNativeSyncManager.Device device, int index) {
        String[] tab = device.tabs.get(index);
        return SyncedSessionTab.create(index, device.windowId, device.name, device.modified, tab[0], tab[1], null);
    }
}
