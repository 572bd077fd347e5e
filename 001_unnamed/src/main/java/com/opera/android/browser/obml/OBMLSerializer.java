/*
 * Manages per-tab files of saved OBML page data in the app cache's obml folder, named by tab id,
 * with an older .obml16 variant per tab. Each serializer serves one view: its ReleaseTask hands
 * the view's native data handle to a SaveTask, which writes and frees it off the main thread and
 * then deletes any .obml16 file. TabEventHandler tracks open tab ids until the main activity is
 * fully ready, deletes the files of tabs no longer open, and afterwards deletes a tab's file when
 * the tab is removed.
 */
package com.opera.android.browser.obml;

import android.os.AsyncTask;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabAddedEvent;
import com.opera.android.browser.TabContentRestoredEvent;
import com.opera.android.browser.TabRemovedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.MainThreadUtils;
import unnamed.Subscribe;
import unnamed.TabHost;
import unnamed.TaskRunner;

public class OBMLSerializer {

    public final OBMLView view;
    public final File obmlFile;
    public File cachedFile;

    public static File cacheDirectory;

    public final ReleaseTask releaseTask = new ReleaseTask();

    /**
     * Holds every live serializer; entries are added in the constructor and removed by release.
     */
    public static final Set<OBMLSerializer> instances = new HashSet<>();

    public OBMLSerializer(OBMLView view, int tabId) {
        instances.add(this);
        this.view = view;
        this.obmlFile = new File(getCacheDirectory(), String.valueOf(tabId));
        File file = getObmlFileFor(tabId);
        // Set only when an .obml16 file for the tab already exists; it is deleted once the next
        // save task completes.
        this.cachedFile = file.exists() ? file : null;
    }

    public static File getFileFor(int tabId) {
        return new File(getCacheDirectory(), String.valueOf(tabId));
    }

    public static File getObmlFileFor(int tabId) {
        return new File(getCacheDirectory(), String.valueOf(tabId) + ".obml16");
    }

    public native static String getCachedObmlUrl(String url);

    public static void publishTabIds(TabHost tabs) {
        ArrayList<Integer> ids = new ArrayList<>(((BrowserTabHost)tabs).getTabCount());
        for (BrowserTab tab : ((BrowserTabHost)tabs).tabs) {
            ids.add(tab.getId());
        }
        // The handler starts with the ids of the tabs open now.
        EventBus.register(new TabEventHandler(ids));
    }

    public static class TabEventHandler {
        public List<Integer> tabIds = new ArrayList<>();
        public boolean handled;

        public TabEventHandler(ArrayList<Integer> tabIds) {
            this.tabIds.addAll(tabIds);
        }

        @Subscribe public void onTabAdded(TabAddedEvent event) {
            if (handled) {
                return;
            }
            tabIds.add(event.tab.getId());
        }

        /**
         * Before cleanup, the id only leaves the keep list, so the stale-file sweep removes its
         * file; afterwards the file is deleted at once.
         */
        @Subscribe public void onTabRemoved(TabRemovedEvent event) {
            if (handled) {
                deleteObml(event.tab.getId());
            } else {
                tabIds.remove(Integer.valueOf(event.tab.getId()));
            }
        }

        /**
         * Runs whether or not cleanup has happened: the saved file of a tab restored as a non-OBML
         * view is deleted.
         */
        @Subscribe public void onTabContentRestored(TabContentRestoredEvent event) {
            if (event.tab.getType() != Browser.ViewType.OBML) {
                deleteObml(event.tab.getId());
            }
        }

        @Subscribe public void onMainActivityFullyReady(MainActivityFullyReadyEvent event) {
            if (handled) {
                return;
            }
            handled = true;
            // tabIds is nulled only after handled is set, and every handler that touches the list
            // returns early or skips it once handled is true.
            deleteStaleFiles(tabIds);
            tabIds = null;
        }
    }

    /**
     * Returns false when neither the plain nor the .obml16 file exists, or when the delete fails.
     */
    public static boolean deleteObml(int tabId) {
        File file = getFileFor(tabId);
        if (file.exists()) {
            return file.delete();
        } else {
            // Fall back to the .obml16 file
            return getObmlFileFor(tabId).delete();
        }
    }

    public static void deleteStaleFiles(List<Integer> tabIds) {
        Map<Integer, File> files = new HashMap<>();
        File[] file = getCacheDirectory().listFiles();
        if (file != null) {
            for (File f : file) {
                try {
                    String name = f.getName();
                    // Only the part before the first dot is parsed, so '7' and '7.obml16' both map
                    // to tab 7; names that are not integers throw and are skipped.
                    int pos = name.indexOf('.');
                    if (pos >= 0) {
                        name = name.substring(0, pos);
                    }
                    files.put(Integer.valueOf(name), f);
                } catch (NumberFormatException ignored) {}
            }
        }

        for (Map.Entry<Integer, File> entry : files.entrySet()) {
            if (!tabIds.contains(entry.getKey())) {
                entry.getValue().delete();
            }
        }
    }

    public class ReleaseTask implements Runnable {
        public boolean scheduled;

        public void cancelRelease() {
            if (scheduled) {
                scheduled = false;
                MainThreadUtils.mainHandler.removeCallbacks(this);
            }
        }

        @Override public void run() {
            scheduled = false;
            long obmlData = view.getObmlData();
            // A zero handle means there is nothing to save. If TaskRunner refuses the task, the
            // handle is released here instead, so it is freed on either path.
            if (obmlData != 0) {
                if (!TaskRunner.execute(new SaveTask(), new Long[]{Long.valueOf(obmlData)})) {
                    OBMLView.releaseObmlData(obmlData);
                }
            }
        }
    }

    public class SaveTask extends AsyncTask<Long, Void, Long> {
        @Override public Long doInBackground(Long... params) {
            Long obmlData = params[0];
            // Runs off the main thread; the handle is freed right after writing and is not used
            // again.
            OBMLView.saveObmlData(obmlData, obmlFile.getAbsolutePath());
            OBMLView.releaseObmlData(obmlData);
            return obmlData;
        }

        /**
         * Runs on the main thread after the save.
         */
        @Override public void onPostExecute(Long obmlData) {
            if (cachedFile != null) {
                cachedFile.delete();
                cachedFile = null;
            }
        }
    }

    public void release() {
        instances.remove(this);
        releaseTask.cancelRelease();
    }

    public static File getCacheDirectory() {
        if (cacheDirectory == null) {
            cacheDirectory = new File(AppServices.getAppContext().getCacheDir(), "obml");
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }
}
