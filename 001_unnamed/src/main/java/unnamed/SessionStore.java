/*
 * Saves and restores the browser's tab session in a private file, and records a lifecycle phase in
 * SharedPreferences. startSave captures the current tabs through captureState, and a background
 * SaveStateTask passes them to saveState, which writes a temp file, syncs it and renames it over
 * appstate.bin. loadState reads that file back, may merge tabs from an import, may make the last
 * known URL the active tab, and hands the result to the sorting provider. SaveRetryRunnable defers
 * a new save while saveTask shows one is still running. The file holds a version int of 1 followed
 * by the tab session.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.opera.android.browser.BrowserFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SessionStore {

    // task that persists the state to disk
    public class SaveStateTask extends AsyncTask<SessionState, Void, Void> {
        /**
         * Counted down whether the save finishes or is cancelled, so a thread waiting on it is
         * released in both cases.
         */
        public final CountDownLatch doneLatch = new CountDownLatch(1);

        @Override
        public Void doInBackground(SessionState... params) {
            try {
                saveState(params[0]);
            } finally {
                doneLatch.countDown();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Clearing saveTask on completion lets SaveRetryRunnable start the next save.
            saveTask = null;
        }

        @Override
        public void onCancelled(Void aVoid) {
            doneLatch.countDown();
            saveTask = null;
        }
    }

    /**
     * Synchronized on the class, so two saves never write the temp file at the same time.
     */
    public static synchronized void saveState(SessionState state) {
        final Context c = AppServices.appContext;
        // the goal here is to save the state, while ensuring we have not clobbered any
        // previously-saved state that is non-corrupt.
        final String tmpFilename = "appstate.bin.tmp";
        final String filename = "appstate.bin";
        DataOutputStream dos = null;
        try {
            // open tmp file and save our state
            final FileOutputStream fos = c.openFileOutput(tmpFilename, Context.MODE_PRIVATE);
            dos = new DataOutputStream(new BufferedOutputStream(fos));
            // writeTo needs tabs to be set; if it throws, the catch below closes and deletes the
            // temp file, leaving appstate.bin untouched.
            state.writeTo(dos);

            // flush (DataOutput to BufferedOutput to FileOutput) all the way
            // to the kernel and ask kernel to push to the disk
            dos.flush();
            fos.getFD().sync();
            dos.close();
            dos = null;

            // rename the tmp file to the actual file
            File newName = c.getFileStreamPath(filename);
            // If the rename fails, the old appstate.bin is left as it was and the temp file stays
            // behind; only the error is logged.
            if (!c.getFileStreamPath(tmpFilename).renameTo(newName)) {
                Log.e("SessionRestore", "Couldn't rename " + tmpFilename + " to " + filename);
            }
        } catch (Exception e) {
            Log.e("SessionRestore", "Failed to save state: " + e.getMessage());

            // close the tmp file if it was open
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception de) {
                    Log.e("SessionRestore", "Failed to close " + tmpFilename + ": " + de.getMessage());
                }
            }

            // remove the tmp file
            File file = c.getFileStreamPath(tmpFilename);
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e("SessionRestore", "Failed to delete temporary state file " + tmpFilename);
                }
            }
        }
    }

    public static class SessionState {
        public BrowserTabHost.SavedSession tabs;

        public void importTabs(Context context) {
            BrowserTabHost.SavedSession savedSession = new BrowserTabHost.SavedSession();
            PasswordVault<PasswordVault.ImportOptions> vault = AppServices.getTaskIfReady(PasswordVault.StorageType.TABS);
            // Nothing happens, and no migration state is saved, until the tabs storage task is
            // ready.
            if (vault != null) {
                vault.runImport(context, new BottomNavListener() { });
                if (savedSession.states.size() > 0) {
                    if (tabs != null) {
                        tabs.states.addAll(savedSession.states);
                    } else {
                        tabs = savedSession;
                    }
                }
                // The migration state is saved after the import attempt, whether or not any tabs
                // were found.
                FeatureFlags.saveMigrationState(PasswordVault.StorageType.TABS);
            }
        }

        public void readFrom(DataInputStream in) throws IOException {
            int version = in.readInt();
            // Any version other than 1 is rejected with IOException, which loadState logs.
            if (version != 1) {
                throw new IOException("Unhandled version " + version + ", expected 1");
            }
            BrowserTabHost.SavedSession tmpTabs = new BrowserTabHost.SavedSession();
            tmpTabs.readFrom(in);

            // only keep it if it has tabs
            if (tmpTabs.states.size() > 0) {
                tabs = tmpTabs;
            }
        }

        public void writeTo(DataOutputStream out) throws IOException {
            out.writeInt(1);

            tabs.writeTo(out);
        }
    }

    public final Context context;

    public SharedPreferences prefs;
    /**
     * Non-null while a save is in flight; SaveRetryRunnable polls it.
     */
    public SaveStateTask saveTask;
    public SaveRetryRunnable saveRetryRunnable;

    public String currentUrl;
    /**
     * Phase persisted by setPhase; loadState compares startPhase and restorePhase with
     * NOT_RUNNING.
     */
    public Phase phase;
    public Phase startPhase;
    public Phase restorePhase;

    public SessionStore() {
        context = AppServices.appContext;
    }

    public void markRunning() {
        setPhase(Phase.RUNNING);
    }

    /**
     * load reads appstate.bin and restore imports tabs; without restore, a missing or unreadable
     * file ends the call early, while with restore a failed read drops its tabs and the call goes
     * on to the import.
     */
    public final void loadState(boolean load, boolean restore) {
        SessionState state = new SessionState();
        boolean restoring = false;

        try {
            if (load) {
                DataInputStream dis = null;
                try {
                    FileInputStream fis = context.openFileInput("appstate.bin");
                    dis = new DataInputStream(new BufferedInputStream(fis));
                    state.readFrom(dis);
                } catch (FileNotFoundException ignored) {
                    // no saved state file
                    if (!restore) {
                        return; // skip importing anything else
                    }
                } catch (Exception e) {
                    Log.e("SessionRestore", "loadState failed during phase '" + phase + "': " + e.getMessage());
                    if (!restore) {
                        return; // skip importing anything else
                    }
                    // drop the partially read state
                    state.tabs = null;
                } finally {
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (Exception e) {
                            Log.e("SessionRestore", "failed to close appstate.bin");
                        }
                    }
                }
            }

            if (restore) {
                state.importTabs(context);
            }

            // Nothing is restored when neither the file nor the import produced tabs.
            if (state.tabs == null) {
                return;
            }

            // The current URL is ensured when both stored phases differ from NOT_RUNNING, or when
            // restoring and the settings ask to reopen the last page; && binds before ||.
            if (!isNotRunning(startPhase) && !isNotRunning(restorePhase)
                    || restore && LeanplumManager.getSettingsManager().shouldReopenLastPage()) {
                // make sure the last known url is among the tabs and active
                ensureCurrentTab(state);
            }

            // Set just before the hand-off, so the log tells a restore failure apart from a read
            // failure.
            restoring = true;
            AppServices.getSortingProvider().restoreState(state.tabs);
        } catch (Exception e) {
            String msg = "during: " + (restoring ? "restore" : "deserialize");
            Log.e("SessionRestore", "loadState failed " + msg, e);
        }
    }

    public final void ensureCurrentTab(SessionState state) {
        // first check if the tab already exists, and if so make it active
        int i = 0;
        for (ContentTab.TabState tab : state.tabs.states) {
            // Compares the current entry URL of each tab; the first match becomes active and
            // nothing is added.
            if (tab.entries.get(tab.currentIndex).url.equals(currentUrl)) {
                state.tabs.activeIndex = i;
                return;
            }
            ++i;
        }
        // otherwise we add it as a new tab and make it active
        String url = currentUrl;
        List<ContentTab.TabState.TabEntry> entries = new LinkedList<>();
        // Example: with three tabs and no match, the new single-entry tab gets currentIndex 0 and
        // activeIndex becomes 3.
        entries.add(new ContentTab.TabState.TabEntry(url, url, null));
        ContentTab.TabState newTab = new ContentTab.TabState();
        newTab.entries = entries;
        newTab.currentIndex = entries.size() - 1;
        newTab.id = BrowserFragment.nextTabId();
        state.tabs.states.add(newTab);
        state.tabs.activeIndex = state.tabs.states.size() - 1;
    }

    public final Phase readPhase(String kv) {
        // Falls back to NOT_RUNNING when the key is missing, holds an ordinal outside Phase, or is
        // stored as a non-int.
        int result = Phase.NOT_RUNNING.ordinal();
        Phase phase;
        try {
            result = prefs.getInt(kv, result);

            Phase[] values = Phase.values();
            // Example: a stored 2 gives RESTORE_STATE, while 7 or -1 gives NOT_RUNNING.
            phase = (result >= 0 && result < values.length) ? values[result] : Phase.NOT_RUNNING;
        } catch (ClassCastException e) {
            phase = Phase.NOT_RUNNING;
        }
        return phase;
    }

    public class SaveRetryRunnable implements Runnable {

        @Override
        public void run() {
            final SessionStore store = SessionStore.this;
            // While a save runs, this retries every 1000 ms; the next save starts only once
            // saveTask is cleared.
            if (store.saveTask != null) {
                // another save task is in progress, try again soon
                MainThreadUtils.postDelayed(store.saveRetryRunnable, 1000L);
            } else {
                store.startSave();
                store.saveRetryRunnable = null;
            }
        }
    }

    public enum Phase {
        INITIALIZE,
        DESERIALIZE,
        RESTORE_STATE,
        RUNNING,
        NOT_RUNNING;
    }

    public final boolean isNotRunning(Phase phase) {
        return phase == Phase.NOT_RUNNING;
    }

    public final boolean isRestorePhase(Phase phase) {
        return phase == Phase.DESERIALIZE || phase == Phase.RESTORE_STATE;
    }

    public final void startSave() {
        // saveTask is assigned before execution so SaveRetryRunnable sees it at once; the state is
        // captured on the calling thread.
        saveTask = new SaveStateTask();
        TaskRunner.execute(saveTask, new SessionState[]{captureState()});
    }

    public final SessionState captureState() {
        SessionState state = new SessionState();

        BrowserTabHost provider = AppServices.getSortingProvider();
        state.tabs = provider.saveState();

        return state;
    }

    public final void setPhase(Phase newPhase) {
        // persist the new phase
        if (newPhase != phase) {
            phase = newPhase;

            prefs.edit().putInt("phase", newPhase.ordinal()).apply();
        }
    }
}
