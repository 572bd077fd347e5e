package com.opera.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionButtonHolder;
import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.CookieSyncController;
import unnamed.EventBus;
import unnamed.FileBrowserFragment;
import unnamed.LeanplumManager;

/**
 * A page hands work to other apps: a link of an app's scheme opens that app, and a page's file
 * chooser lets another app pick the file.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private MiniActivity activity;

    // The bus and the tab host outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        AppServices.sortingProvider = null;
        CookieSyncController.INSTANCE = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private WebviewBrowserView startAppOnAPage(String url) {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab start = host.getActiveTab();
        EventBus.post(new OpenInNewTabOperation(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab opened = host.tabs.get(0) == start ? host.tabs.get(1) : host.tabs.get(0);
        host.setActiveTab(opened);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebviewBrowserView) ((ContentTab) opened).getContent();
    }

    @Test
    public void aLinkOfAnAppsSchemeOpensThatApp() {
        WebviewBrowserView view = startAppOnAPage("http://127.0.0.1:1/apps");
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        WebViewClient client = shadowOf(view.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view.webView, "market://details?id=com.example.notes"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("market://details?id=com.example.notes"), started.getData());
    }

    @Test
    public void aPagesFileChooserLetsAnotherAppPickTheFile() throws Exception {
        WebviewBrowserView view = startAppOnAPage("http://127.0.0.1:1/upload");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The page's answers, one per file chooser.
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };

        // The device's media scanner, which hands out a content URI for the camera's output file.
        ContentProvider scanner = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/1"));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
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
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanner.attachInfo(activity, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
        // A photo in the camera folder.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dcim, "photo.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Older folders beside it, more than the browser's height holds.
        for (int i = 0; i < 3; i++) {
            new File(dcim, "old" + i).mkdir();
            new File(dcim, "old" + i).setLastModified(1000L);
        }
        // Back leaves the file browser; the page can ask again.
        shadowOf(view.webView).getWebChromeClient().onShowFileChooser(view.webView, page, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileBrowserFragment));
        assertEquals(1, answers.size());
        // So does its Cancel button, below the folder's entries.
        shadowOf(view.webView).getWebChromeClient().onShowFileChooser(view.webView, page, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cancel = activity.findViewById(R.id.folder_browser_cancel);
        assertTrue(cancel.getGlobalVisibleRect(new android.graphics.Rect()));
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileBrowserFragment));
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        shadowOf(view.webView).getWebChromeClient().onShowFileChooser(view.webView, page, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileBrowserFragment files = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileBrowserFragment) {
                files = (FileBrowserFragment) f;
            }
        }
        assertNotNull(files);
        ActionButtonHolder.PopupActionHolder menuButton =
                (ActionButtonHolder.PopupActionHolder) files.toolbarState.actionBar.config;
        // The menu's View dialog shows the folder as a grid: the photo's tile, once its picture
        // is in, keeps room for the photo's name.
        menuButton.showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        menuButton.popup.popup.contentView.findViewById(R.string.file_browser_layout_mode_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.string.file_browser_layout_mode_grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View photo = null;
        for (int i = 0; i < 1000 && (photo == null
                || !(((ImageView) photo.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            photo = files.recyclerView.getChildAt(1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = photo.findViewById(R.id.text);
        assertEquals("photo.jpg", name.getText().toString());
        assertTrue(name.getHeight() > 0);
        // The menu, left open behind the dialog, closes.
        menuButton.showMenu();

        menuButton.showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        menuButton.popup.popup.contentView.findViewById(R.string.file_browser_external_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent getFile = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getFile.getAction());
        assertEquals("image/*", getFile.getType());
        assertEquals(2, answers.size());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("content://media/external/images/7"), answers.get(2)[0]);

        // The file browser enters a subfolder and goes up again, and the photo picked there
        // reaches the page once.
        File camera = new File(dcim, "Camera");
        camera.mkdir();
        try (OutputStream out = new FileOutputStream(new File(camera, "shot.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(view.webView).getWebChromeClient().onShowFileChooser(view.webView, page, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        files = (FileBrowserFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileBrowserFragment).findFirst().get();
        tap(row(files, "Camera"));
        row(files, "shot.jpg");
        tap(row(files, "Up one level"));
        tap(row(files, "Camera"));
        tap(row(files, "shot.jpg"));
        assertEquals(4, answers.size());
        assertEquals(new File(camera, "shot.jpg").getPath(), answers.get(3)[0].getPath());
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileBrowserFragment));
    }

    // The file browser's row showing the text, once its folder is listed.
    private static View row(FileBrowserFragment files, String text) throws InterruptedException {
        for (int t = 0; t < 500; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            for (int i = 0; i < files.recyclerView.getChildCount(); i++) {
                View row = files.recyclerView.getChildAt(i);
                if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
