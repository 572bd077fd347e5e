package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.MiniActivity;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.opera.android.sync.ShadowNativeSyncManager;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    HttpServer server;
    final List<String> asked = new ArrayList<>();
    ActivityController<MiniActivity> controller;
    MiniActivity activity;

    /** The sign-in service: its providers list, and a provider's login page that hands back the account's token. */
    @Before
    public void startSignInService() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            if (path.equals("/account/providers")) {
                byte[] body = "[{\"id\":\"google\"},{\"id\":\"facebook\"}]".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else if (path.equals("/account/login/facebook")) {
                exchange.getResponseHeaders().add("Location", base() + "/account/done#token=t0k3n&username=alice");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // The bookmark store outlives a test, still listening to the last test's bookmark model.
        AppServices.prefsStore = null;
        ((BookmarkSyncManager) AppServices.getFeatureFlags()).initialize(AppServices.appContext);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        AppServices.getPreferences(PrefCategory.SYNC).edit().putString("sync_server", base()).apply();
    }

    @After
    public void stopSignInService() {
        server.stop(0);
    }

    /** The settings manager, the tab host and the static EventBus outlive a test: end the activity, forget the terms and the tabs. */
    @After
    public void endApp() {
        if (controller != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            controller.destroy();
        }
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        LeanplumManager.getSettingsManager().setIntSetting("app_layout", SettingsManager.AppLayout.CLASSIC.ordinal());
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Settings' sign-in: log in with a provider whose login page hands back the token; sync runs as that account. */
    @Test
    public void signInFromSettingsThroughAProvidersLoginPage() throws Exception {
        startApp();
        signIn();

        assertEquals(List.of("/account/providers", "/account/login/facebook"), asked);
        assertTrue(AppServices.getPushStore().isSyncActive());
        AlertDialogBuilder success = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        SyncLogoutFragment account = find(SyncLogoutFragment.class);
        assertNotNull(account);
        assertEquals("alice", ((TextView) account.getView().findViewById(R.id.header_text)).getText().toString());
        assertEquals("facebook", AppServices.getPreferences(PrefCategory.SYNC).getString("sync_login_provider", null));
        View settingsEntry = activity.findViewById(R.id.settings_sign_in);
        assertEquals("alice", ((TextView) settingsEntry.findViewById(R.id.status)).getText().toString());

        // The Back key leaves the account's page for the settings.
        success.dismiss();
        pressBack();
        assertNull(find(SyncLogoutFragment.class));
        assertTrue(activity.findViewById(R.id.settings_sign_in).isShown());
    }

    /** The account's page logs out after the confirmation; sync stops and settings offer the sign-in again. */
    @Test
    public void signOutFromTheAccountPage() throws Exception {
        startApp();
        signIn();
        ShadowDialog.getLatestDialog().dismiss();
        logOut();

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sync_logout_success)));
        assertFalse(AppServices.getPushStore().isSyncActive());
        assertNull(AppServices.getPushStore().getDisplayName());
        View settingsEntry = activity.findViewById(R.id.settings_sign_in);
        assertEquals(activity.getString(R.string.settings_sign_in_button),
                ((TextView) settingsEntry.findViewById(R.id.caption)).getText().toString());
        int signInScreens = count(SyncLoginFragment.class);
        activity.findViewById(R.id.settings_sign_in).performClick();
        idle();
        assertEquals(signInScreens + 1, count(SyncLoginFragment.class));
    }

    /** The bookmarks page's sync button signs in; Back, and the sign-out, leave the account's page for the bookmarks. */
    @Test
    public void signInAndOutFromTheBookmarksPage() throws Exception {
        startApp();
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.menu_bookmarks).performClick();
        idle();
        find(BookmarksFragment.class).dialogView.findView(R.id.sync_setup_action).performClick();
        idle();
        logIn();
        ShadowDialog.getLatestDialog().dismiss();

        pressBack();
        assertNull(find(SyncLogoutFragment.class));
        assertNull(find(SyncLoginFragment.class));
        assertTrue(find(BookmarksFragment.class).getView().isShown());

        find(BookmarksFragment.class).dialogView.findView(R.id.sync_setup_action).performClick();
        idle();
        logOut();
        assertNull(find(SyncLogoutFragment.class));
        assertTrue(find(BookmarksFragment.class).getView().isShown());
    }

    /** The tab bar's synced-tabs button lists the other devices' open tabs; a tap opens one here. */
    @Test
    public void otherDevicesTabsAreListedAndOpen() throws Exception {
        ShadowNativeSyncManager.serverDevice("Laptop", 3,
                new String[][] {{"Recipes", "https://recipes.example/"}, {"Maps", "https://maps.example/"}},
                new String[0][]);
        startApp();
        signIn();
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        activity.onLoadUrl(base() + "/page", com.opera.android.browser.Browser.NavigationReason.Typed);
        idle();
        View pageSurface = activity.browserFragment.getPushTrackerView();
        assertEquals(View.VISIBLE, pageSurface.getVisibility());

        View syncedTabsButton = activity.findViewById(R.id.tab_bar_synced);
        assertEquals(View.VISIBLE, syncedTabsButton.getVisibility());
        syncedTabsButton.performClick();
        idle();
        // The list covers the page, whose GL surface is hidden under it.
        assertEquals(View.INVISIBLE, pageSurface.getVisibility());
        SyncedTabsFragment tabs = find(SyncedTabsFragment.class);
        assertBarMarks(tabs);
        layOut(tabs.getView());
        ListView list = tabs.getView().findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.url)).getText());
        }
        assertEquals(List.of("Recipes recipes.example", "Maps maps.example"), shown);
        // A drawn row the list reuses for another tab is redrawn with that tab's icon.
        View row = list.getAdapter().getView(0, null, list);
        layOut(row);
        row.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        View icon = row.findViewById(R.id.icon);
        assertFalse(icon.isDirty());
        assertEquals(row, list.getAdapter().getView(1, row, list));
        layOut(row);
        assertTrue(icon.isDirty());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("https://recipes.example/", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertNull(find(SyncedTabsFragment.class));

        // Back leaves the synced tabs.
        syncedTabsButton.performClick();
        idle();
        assertNotNull(find(SyncedTabsFragment.class));
        activity.onBackPressed();
        idle();
        assertNull(find(SyncedTabsFragment.class));
    }

    /**
     * Signing in merges the account's bookmarks on the server with the local ones both ways,
     * uploads the local speed dials, and the main menu's favorites button (tablet layout) then
     * shows another device's speed dials in the synced speed dials.
     */
    @Test
    public void bookmarksAndSpeedDialsSyncWithTheServer() throws Exception {
        ShadowNativeSyncManager.serverBookmark("Server news", "https://news.example/");
        ShadowNativeSyncManager.serverDevice("Laptop", 3, new String[0][],
                new String[][] {{"Docs", "https://docs.example/"}});
        LeanplumManager.getSettingsManager().setIntSetting("app_layout", SettingsManager.AppLayout.TABLET.ordinal());
        startApp();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        EventBus.post(new ShowAddToBookmarksFragmentOperation("Start page", bookmarks.getRootFolder()));
        idle();
        find(NewItemFragment.class).dialogView.getButtonView().performClick();
        EventBus.post(new AddToSpeedDialOperation("Example", "https://example.com/", "example.com", false,
                AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
        idle();
        signIn();
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        List<String> local = new ArrayList<>();
        for (Bookmark child : bookmarks.getRootFolder().getChildren()) {
            local.add(child.getTitle());
        }
        assertEquals(List.of("Server news", "Start page"), sorted(local));
        assertEquals(List.of("Server news", "Start page"), titles(ShadowNativeSyncManager.serverBookmarks()));
        assertEquals(List.of("Example"), titles(ShadowNativeSyncManager.serverSpeedDials()));

        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.opera_menu).findViewById(R.id.menu_favorites).performClick();
        idle();
        SyncedSpeedDialsFragment dials = find(SyncedSpeedDialsFragment.class);
        layOut(dials.getView());
        AdapterView<?> grid = dials.getView().findViewById(R.id.adapter_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((NativeFavoriteItem) grid.getAdapter().getItem(i)).favorite.getTitle());
        }
        assertEquals(List.of("Docs"), shown);

        // The menu's "import all" adds the device's speed dials to this one's grid, title and URL kept.
        dials.dialogView.getButtonView().performClick();
        idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.import_all).performClick();
        idle();
        List<String> speedDials = new ArrayList<>();
        for (FavoriteItem item : AppServices.getFavoriteManager().getFavorites(Integer.MAX_VALUE)) {
            speedDials.add(item.getIconUrl() + " " + item.getSearchText());
        }
        assertEquals(List.of("Example https://example.com/", "Docs https://docs.example/"), speedDials);

        // Signed out in the settings opened over them, the synced speed dials ask for the sign-in;
        // signed in again, Back leaves the account's page for them.
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.opera_menu).findViewById(R.id.menu_settings).performClick();
        idle();
        activity.findViewById(R.id.settings_sign_in).performClick();
        idle();
        logOut();
        pressBack();
        logIn();
        ShadowDialog.getLatestDialog().dismiss();
        pressBack();
        assertNull(find(SyncLogoutFragment.class));
        assertNull(find(SyncLoginFragment.class));
        assertTrue(find(SyncedSpeedDialsFragment.class).getView().isShown());

        // Back leaves the synced speed dials.
        activity.onBackPressed();
        idle();
        assertNull(find(SyncedSpeedDialsFragment.class));
    }

    /**
     * Signed in on a phone, the start page shows the sync tile, which opens the other devices' speed
     * dials: their empty text while there are none, which goes once another device's come with a sync
     * (the page opened again shows them).
     */
    @Test
    public void theStartPagesSyncTileOpensOtherDevicesSpeedDials() throws Exception {
        startApp();
        signIn();
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.grid_pager_recycle_view).findViewById(R.id.grid_sync_item).performClick();
        idle();
        SyncedSpeedDialsFragment dials = find(SyncedSpeedDialsFragment.class);
        assertBarMarks(dials);
        View empty = dials.emptyView;
        assertTrue(empty.isShown());
        // The app syncs as it goes to the background.
        ShadowNativeSyncManager.serverDevice("Laptop", 3, new String[0][],
                new String[][] {{"Docs", "https://docs.example/"}});
        controller.pause().resume();
        idle();
        assertFalse(empty.isShown());
        // The open page shows the arrived device's dials.
        layOut(dials.getView());
        AdapterView<?> grid = dials.getView().findViewById(R.id.adapter_view);
        assertEquals("Docs", ((NativeFavoriteItem) grid.getAdapter().getItem(0)).favorite.getTitle());
    }

    /** The title bar's Back arrow shows its mark; the right button shows its mark, or is not shown. */
    static void assertBarMarks(ContainerDialogFragment page) {
        assertNotNull(((ImageView) page.dialogView.findView(R.id.actionbar_arrow)).getDrawable());
        ImageView menu = page.dialogView.findView(R.id.actionbar_menu_button);
        assertTrue(menu.getVisibility() != View.VISIBLE || menu.getDrawable() != null);
    }

    static List<String> titles(List<String[]> entries) {
        List<String> titles = new ArrayList<>();
        for (String[] entry : entries) {
            titles.add(entry[0]);
        }
        return sorted(titles);
    }

    static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    void startApp() {
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
        idle();
    }

    /** The account's page: its menu's log out, confirmed. */
    void logOut() {
        find(SyncLogoutFragment.class).dialogView.getButtonView().performClick();
        idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.sync_log_out_button).performClick();
        idle();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        idle();
    }

    /** The Back key, through the activity's window. */
    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Settings' sign-in entry, then the sign-in. */
    void signIn() throws Exception {
        activity.openSettings();
        idle();
        activity.findViewById(R.id.settings_sign_in).performClick();
        idle();
        logIn();
    }

    /** The sign-in page shown: log in, the provider, and its login page answering with the token. */
    void logIn() throws Exception {
        SyncLoginFragment login = find(SyncLoginFragment.class);
        login.loginContainer.findViewById(R.id.sync_log_in).performClick();
        idle();
        RecyclerView providers = find(AccountLoginDialog.class).recyclerView;
        // The provider choice is a dialog across most of the screen.
        View window = find(AccountLoginDialog.class).getDialog().getWindow().getDecorView();
        assertTrue(window.getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        providers.measure(1000, 1000);
        providers.layout(0, 0, 1000, 1000);
        String facebook = activity.getString(R.string.sync_sign_in_facebook);
        for (int i = 0; i < providers.getChildCount(); i++) {
            TextView item = (TextView) providers.getChildAt(i);
            if (facebook.contentEquals(item.getText())) {
                item.performClick();
            }
        }
        for (int i = 0; i < 500 && find(SyncLogoutFragment.class) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        idle();
        assertNotNull("signed in; asked " + asked + ", login state " + login.state, find(SyncLogoutFragment.class));
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int count(Class<?> type) {
        int count = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                count++;
            }
        }
        return count;
    }

    <T> T find(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
