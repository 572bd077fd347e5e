/*
 * Migrates data from a legacy installation in the background. It reads a branding string and a
 * data directory listing from a content provider, copies the legacy database, and then copies the
 * listed .obml16 saved pages. Pages open in a legacy tab go to that tab's OBML file, and the
 * session is rewritten to legacystate.bin with those URLs cleared. It then stores the uuid from
 * the copied "mc" record store, saves the migration state and returns true. It returns false when
 * the provider is inaccessible, returns no listing, or the database copy fails. onPostExecute runs
 * afterwards in either case.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.opera.android.browser.obml.OBMLSerializer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SavedPagesMigrationTask extends AsyncTask {

    @Override
    public Object doInBackground(Object[] params) {
        Boolean[] flags = (Boolean[]) params;
        Context context = AppServices.appContext;
        boolean migrated = false;
        // The first execute parameter must be a non-null Boolean, or unboxing throws. When it is
        // false, saved pages are skipped and the walk stops at the database row.
        boolean copySavedPages = flags[0];
        MainThreadUtils.reset();
        String legacyUuid = null;

        // Branding of the legacy installation.
        Cursor brandingCursor = null;
        try {
            Uri provider = Uri.parse("content://com.opera.mini.nativc.android.migrationdataprovider2");
            brandingCursor = context.getContentResolver()
                    .query(Uri.withAppendedPath(provider, "Branding"), null, null, null, null);
            // Only the first column of the first row is read. An empty or null cursor leaves the
            // branding preference unset.
            if (brandingCursor != null && brandingCursor.moveToFirst()) {
                String branding = brandingCursor.getString(0);
                AppServices.getPreferences(PrefCategory.DATA_MIGRATION).edit().putString("user.legacy_branding", branding)
                        .apply();
            }
        } catch (SecurityException e) {
            // The legacy provider is not accessible; the branding is skipped.
        } finally {
            if (brandingCursor != null) {
                brandingCursor.close();
            }
        }

        // Copy the legacy database and collect the saved pages of the legacy data directory.
        MigrationPlan migrationPlan = null;
        Cursor dataDirCursor = null;
        try {
            List<Uri> obmlUris = new LinkedList<>();
            Uri provider = Uri.parse("content://com.opera.mini.nativc.android.migrationdataprovider2");
            dataDirCursor = context.getContentResolver()
                    .query(Uri.withAppendedPath(provider, "DataDir"), null, null, null, null);
            if (dataDirCursor != null) {
                // Saved pages count only when their path starts with this app's files directory
                // name and a slash, for example files/page.obml16.
                String filesPrefix = context.getFilesDir().getName() + "/";
                // On an empty cursor this leaves isAfterLast true, so the loop never runs and the
                // plan gets dbCopied false with no pages.
                dataDirCursor.moveToFirst();
                boolean dbCopied = false;
                boolean copyFailed = false;
                while (!dataDirCursor.isAfterLast()) {
                    String path = dataDirCursor.getString(0);
                    // Rows other than the database are only collected. The loop advances the
                    // cursor itself before each continue.
                    if (!path.endsWith("operamini.db")) {
                        if (copySavedPages && path.endsWith(".obml16") && path.startsWith(filesPrefix)) {
                            obmlUris.add(Uri.withAppendedPath(provider, path));
                        }
                        dataDirCursor.moveToNext();
                        continue;
                    }
                    Uri dbUri = Uri.withAppendedPath(provider, path);
                    File databasePath = context.getDatabasePath("operamini.db");
                    try {
                        PackageUtils.copyUriToFile(context, dbUri, databasePath);
                    } catch (IOException e) {
                        copyFailed = true;
                        // A failed database copy leaves migrationPlan null, so nothing after the
                        // walk runs and the task returns false.
                        break;
                    }
                    dbCopied = true;
                    // Without saved pages, nothing after the database row is needed.
                    if (!copySavedPages) {
                        break;
                    }
                    dataDirCursor.moveToNext();
                }
                if (!copyFailed) {
                    migrationPlan = new MigrationPlan(dbCopied, obmlUris);
                }
            }
        } catch (SecurityException e) {
            // The legacy provider is not accessible; nothing is migrated.
        } finally {
            if (dataDirCursor != null) {
                dataDirCursor.close();
            }
        }

        if (migrationPlan != null) {
            // Saved pages are copied only when the database came over as well, and only when at
            // least one page was listed.
            if (migrationPlan.dbCopied && !migrationPlan.obmlUris.isEmpty()) {
                List<Uri> obmlUris = migrationPlan.obmlUris;
                List<?> knownPages = null;
                try {
                    knownPages = BrowserUtils.readSavedPageNames(context);
                } catch (IOException e) {
                    // Without the list every saved page is copied.
                }

                // Read the legacy session state.
                DataStoreInput reader = null;
                BrowserTabHost.SavedSession sessionState = null;
                try {
                    // The parsed session is taken back from the static BrowserUtils.eventListener.
                    // A fresh SavedSession is therefore installed before reading, and the field is
                    // cleared again in the finally block.
                    BrowserUtils.eventListener = new BrowserTabHost.SavedSession();
                    reader = new DataStoreInput(
                            BrowserUtils.openRecordStream(context, "pinkypiegenericpinkypie"));
                    SizedRecordReader recordReader = new SessionItemReader(null);
                    boolean supported;
                    try {
                        // The header's first short must be at most 1 and its second exactly 1. Any
                        // read error counts as unsupported, and an unsupported header still yields
                        // the empty SavedSession installed above.
                        supported = reader.readShort() <= 1 && reader.readShort() == 1;
                    } catch (Throwable e) {
                        supported = false;
                    }
                    if (supported) {
                        recordReader.readRecord(reader);
                    }
                    sessionState = BrowserUtils.eventListener;
                } catch (IOException e) {
                    // No readable legacy session; the saved pages are copied without it.
                } finally {
                    BrowserUtils.eventListener = null;
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }

                Map<String, ContentTab.TabState> tabsByUrl = new HashMap<>();
                if (sessionState != null) {
                    for (ContentTab.TabState tab : sessionState.states) {
                        // Each tab is keyed by the URL of its current entry, which is then blanked
                        // so the rewritten session no longer holds it. When two tabs share a URL,
                        // the later tab wins.
                        String url = tab.entries.get(tab.currentIndex).url;
                        if (!TextUtils.isEmpty(url)) {
                            tabsByUrl.put(url, tab);
                            tab.entries.get(tab.currentIndex).url = "";
                        }
                    }
                    DataOutputStream out = null;
                    try {
                        // The stream is flushed and the descriptor synced so the file is fully on
                        // disk. On any failure the partial file is deleted.
                        FileOutputStream fileOut = context.openFileOutput("legacystate.bin", Context.MODE_PRIVATE);
                        out = new DataOutputStream(new BufferedOutputStream(fileOut));
                        sessionState.writeTo(out);
                        out.flush();
                        fileOut.getFD().sync();
                    } catch (Exception e) {
                        Log.e("SavedPagesMigrator", "Unable to save legacystate.bin", e);
                        if (!context.getFileStreamPath("legacystate.bin").delete()) {
                            Log.e("SavedPagesMigrator", "Couldn't remove legacystate.bin");
                        }
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                File savedPagesDir = new File(context.getFilesDir(), "savedpages");
                for (Uri uri : obmlUris) {
                    String lastPathSegment = uri.getLastPathSegment();
                    File parentFile;
                    String name;
                    // There are three cases. A page shown by a tab is copied to that tab's OBML
                    // file. A page missing from a readable saved-page list is skipped. Any other
                    // page goes to savedpages under a name built from "file" and the segment.
                    if (tabsByUrl.containsKey(lastPathSegment)) {
                        File obmlFile = OBMLSerializer.getObmlFileFor(tabsByUrl.get(lastPathSegment).id);
                        parentFile = obmlFile.getParentFile();
                        name = obmlFile.getName();
                    } else if (knownPages != null && !knownPages.contains(lastPathSegment)) {
                        name = null;
                        parentFile = null;
                    } else {
                        name = BuilderUtil.concatStrStr("file", lastPathSegment);
                        parentFile = savedPagesDir;
                    }
                    if (parentFile != null && name != null) {
                        try {
                            AppUtils.copyStrippingPrefix(context, uri, parentFile, name);
                        } catch (IOException e) {
                            // A failed copy is reported, and the loop continues with the next
                            // page.
                            ErrorReporter.reportDefault(e);
                        }
                    }
                }
            }
            if (migrationPlan.dbCopied) {
                DataInputStream in = null;
                try {
                    in = BrowserUtils.openRecordStream(context, "mc");
                    // The record is a byte equal to 1 followed by a UTF string. The string is kept
                    // as the uuid only when it has at least 64 characters; otherwise legacyUuid
                    // stays null.
                    if (in.readByte() == 1) {
                        String uuid = in.readUTF();
                        if (uuid.length() >= 64) {
                            legacyUuid = uuid;
                        } else {
                            in.readBoolean();
                        }
                    }
                } catch (IOException e) {
                    // No legacy uuid record.
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // The preference is written even when no uuid was found, so null is stored.
                AppServices.getPreferences(PrefCategory.DATA_MIGRATION).edit().putString("user.legacy_uuid", legacyUuid).apply();
            }
            // Migration counts as done once a plan exists, even if some page copies failed.
            FeatureFlags.saveMigrationState(PasswordVault.StorageType.BREAM_FILES);
            migrated = true;
        }
        return migrated;
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground, whatever it returned.
        SessionTracker.enableFlags(8);
    }
}
