package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;

import unnamed.CityListColumns;
import unnamed.DownloadRequest;
import unnamed.OfflineNewsStorage;
import unnamed.UrlUtils;

@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static String read(ContentResolver resolver, Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The started app's providers answer under the manifest's authorities: the news caches, an
     * offline news page for the reader, a download opened by another app, and the data usage totals,
     * which an unsigned caller is refused.
     */
    @Test
    public void theAppsProvidersAnswerUnderTheirAuthorities() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cities = resolver.query(CityListColumns.CITY_LIST_URI, null, null, null, null);
                Cursor articles = resolver.query(Uri.parse("content://com.opera.mini.nativc.recsys/recommendation"),
                        null, null, null, null)) {
            assertEquals(0, cities.getCount());
            assertEquals(0, articles.getCount());
        }

        File page = write(new File(OfflineNewsStorage.getDirectoryPath()), "article.html", "<p>offline</p>");
        Uri offline = Uri.parse(UrlUtils.getLocalFileUrl(page.getPath()));
        assertEquals("text/html", resolver.getType(offline));
        assertEquals("<p>offline</p>", read(resolver, offline));

        File download = write(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.txt", "notes");
        ShadowBinder.setCallingPid(Process.myPid() + 1);
        assertEquals("notes", read(resolver, DownloadRequest.fromPath(download.getPath()).getUri()));

        // The calling package carries one signature that is none of the trusted keys.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        shadowOf(pm).installPackage(info);
        try {
            resolver.query(Uri.parse("content://com.opera.mini.nativc.datausage/DataUsageStats"), null, null, null, null);
            fail("an unsigned caller read the data usage totals");
        } catch (SecurityException expected) {
        }
    }
}
