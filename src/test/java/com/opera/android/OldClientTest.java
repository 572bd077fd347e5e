package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.opera.mini.nativc.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.FormStore;
import unnamed.HistoryManager;
import unnamed.HistorySuggestions;
import unnamed.LeanplumManager;

/**
 * The old client, another app, is installed before this one first starts: its data comes over
 * through its migration provider, and once it has, its removal is offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldClientTest.WithOldClient.class)
public class OldClientTest {
    static final String AUTHORITY = "com.opera.mini.nativc.android.migrationdataprovider2";

    /** The application, with the old client installed on the device before it starts. */
    public static class WithOldClient extends OperaMiniApplication {
        @Override
        public void onCreate() {
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.packageName = "com.opera.mini.nativc.android";
            info.name = OldClient.class.getName();
            PackageInfo oldApp = new PackageInfo();
            oldApp.packageName = info.packageName;
            oldApp.versionName = "8.0.1";
            oldApp.providers = new ProviderInfo[] {info};
            shadowOf(getPackageManager()).installPackage(oldApp);
            OldClient oldClient = new OldClient();
            oldClient.attachInfo(this, info);
            ShadowContentResolver.registerProviderInternal(AUTHORITY, oldClient);
            super.onCreate();
        }
    }

    /** The old client's migration provider: its data directory's files, by path. */
    public static class OldClient extends ContentProvider {
        final Map<String, byte[]> files = new HashMap<>();

        public OldClient() {
            try {
                // Its history: version 7, one entry (folder, URL, title, time, priority, no extra).
                ByteArrayOutputStream history = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(history);
                out.writeByte(7);
                out.writeShort(1);
                out.writeUTF("");
                out.writeUTF("https://old.example/");
                out.writeUTF("Old page");
                out.writeInt(1000);
                out.writeInt(1);
                out.writeInt(0);
                files.put("opera/etc/4/all", history.toByteArray());
                // Its saved password: version 1, one login record of two pairs.
                ByteArrayOutputStream wand = new ByteArrayOutputStream();
                out = new DataOutputStream(wand);
                out.writeByte(1);
                out.writeInt(1);
                out.writeUTF("https://old.example/login");
                out.writeShort(0);
                out.writeInt(2);
                out.writeByte(0);
                out.writeUTF("0");
                out.writeUTF("olduser");
                out.writeByte(0);
                out.writeUTF("1");
                out.writeUTF("oldpass");
                files.put("opera/etc/C/wand", wand.toByteArray());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            if ("DataDir".equals(uri.getLastPathSegment())) {
                for (String path : files.keySet()) {
                    cursor.addRow(new Object[] {path});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = File.createTempFile("old", null);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(files.get(uri.getPath().substring(1)));
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void forgetSettings() {
        LeanplumManager.settingsManager = null;
    }

    @Test
    public void theOldClientsDataComesOverAtTheFirstStartAndItsRemovalIsOffered() {
        HistoryManager history = (HistoryManager) ((HistorySuggestions) AppServices.getHistorySuggestions()).historyApi;
        assertEquals("https://old.example/", history.getEntries().get(0).id);
        assertEquals("oldpass", FormStore.formStores.get("https://old.example/login").password);

        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder offer = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        offer.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (remove != null && !Intent.ACTION_DELETE.equals(remove.getAction())) {
            remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(remove);
        assertEquals("package:com.opera.mini.nativc.android", remove.getDataString());
    }

    /** Later puts the offer off: the next start of the main screen does not show it again. */
    @Test
    public void laterPutsTheOfferOff() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder offer = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.opera_dialog_button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }
}
