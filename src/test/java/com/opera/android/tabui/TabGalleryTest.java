package com.opera.android.tabui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.TabGalleryView;
import unnamed.TextRenderer;

/**
 * The GL tab gallery from the app's start: opened from the tab count button, it draws a card per
 * tab (GL frames and textures on the stand-ins), and its toolbar, mode buttons, gestures and menu
 * open, switch to and close tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TabGalleryTest {
    private ActivityController<MiniActivity> controller;
    private MiniActivity activity;
    private BrowserTabHost host;
    private TabGalleryView gallery;

    private void startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        host = AppServices.getSortingProvider();
        gallery = activity.tabGallery.gallery;
    }

    /** Lets the main looper's clock run, so the gallery's frames and animations play. */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        run(1000);
    }

    private boolean galleryShown() {
        return activity.findViewById(R.id.tab_gallery_container).isShown()
                && activity.findViewById(R.id.tab_gallery_toolbar).isShown()
                && activity.browserFragment.glUiVisible;
    }

    /** A finger on the middle of the gallery moved by (dx, dy) in steps of stepMs, then lifted. */
    private void drag(float dx, float dy, int steps, long stepMs) {
        View view = gallery.glView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            run(stepMs);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        run(stepMs);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        run(1000);
    }

    @After
    public void closeApp() {
        // The bus outlives the test: the gallery left on it is hidden and the app's window closed,
        // so that neither takes part in the next test's app.
        gallery.hide();
        controller.pause().stop().destroy();
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void theTabButtonOpensTheGalleryWhichOpensANewTabAndANewPrivateTab() {
        startApp();
        BrowserTab start = host.getActiveTab();
        click(R.id.tab_count_button);
        assertTrue(galleryShown());
        // The gallery's toolbar stands in place of the bar below the page, whose tab counter goes until the gallery closes.
        assertFalse(activity.findViewById(R.id.bottom_navigation_bar_tab_count_button).isShown());
        // The gallery suppresses the tab strip above it until it closes; its menu button shows its mark.
        assertFalse(activity.findViewById(R.id.tab_bar).isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.tab_menu_menu_button)).getDrawable());
        // A card per tab and the trailing private placeholder; the page's host as the title.
        assertEquals(2, gallery.tabs.getTabCount());
        assertSame(start, gallery.tabs.getTabAt(0).tab);
        assertEquals("startpage", gallery.renderer.title);
        assertEquals("Tab 1 of 1, 1 tabs open", activity.tabGallery.modeToolbar.getContentDescription());

        click(R.id.tab_menu_add_tab);
        assertEquals(2, host.getTabCount());
        BrowserTab added = host.getActiveTab();
        assertNotSame(start, added);
        assertEquals(Browser.Mode.Default, added.getMode());
        assertFalse(galleryShown());
        assertFalse(activity.findViewById(R.id.tab_gallery_container).isShown());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_tab_count_button).isShown());
        assertTrue(activity.findViewById(R.id.tab_bar).isShown());

        click(R.id.tab_count_button);
        assertEquals(3, gallery.tabs.getTabCount());
        assertSame(added, gallery.tabs.getTabAt(1).tab);
        click(R.id.tab_gallery_mode_private);
        assertTrue(gallery.privateMode);
        click(R.id.tab_menu_add_tab);
        assertEquals(3, host.getTabCount());
        assertEquals(Browser.Mode.Private, host.getActiveTab().getMode());
        assertEquals(2, host.getPrivateTabIndex());
        assertFalse(galleryShown());
    }

    @Test
    public void aSwipeAndATapSwitchToATabAndAFlingUpClosesOne() {
        startApp();
        BrowserTab first = host.getActiveTab();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        run(1000);
        BrowserTab second = host.getActiveTab();
        assertNotSame(first, second);

        click(R.id.tab_count_button);
        assertEquals(1, gallery.getCurrentIndex());
        // Slowly dragged towards the first card, the gallery settles on it; a tap opens it.
        drag(gallery.direction * 200, 0, 10, 50);
        assertEquals(0, gallery.getCurrentIndex());
        assertEquals("Tab 1 of 2, 2 tabs open", activity.tabGallery.modeToolbar.getContentDescription());
        drag(0, 0, 1, 50);
        assertSame(first, host.getActiveTab());
        assertFalse(galleryShown());

        click(R.id.tab_count_button);
        drag(0, -180, 5, 10);
        assertEquals(1, host.getTabCount());
        assertFalse(host.getTabs().contains(first));
        assertSame(second, host.getActiveTab());
        assertTrue(galleryShown());
        assertEquals(2, gallery.tabs.getTabCount());
        assertSame(second, gallery.tabs.getTabAt(0).tab);
    }

    /** Opened on the second tab, the private mode button scrolls the gallery to the private card. */
    @Test
    public void thePrivateModeButtonScrollsToThePrivateCard() {
        startApp();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        run(1000);
        click(R.id.tab_count_button);
        assertEquals(1, gallery.getCurrentIndex());
        click(R.id.tab_gallery_mode_private);
        assertTrue(gallery.privateMode);
        assertEquals(gallery.positionForIndex(2), Math.round(gallery.renderer.scrollOffset));
    }

    /** The tab's title, a line wider than tall, is drawn at the size it was laid out at. */
    @Test
    public void theTitleIsDrawnAtTheSizeOfItsLine() {
        startApp();
        click(R.id.tab_count_button);
        TextRenderer title = gallery.renderer.titleRenderer;
        assertTrue(title.layout.getWidth() > title.getTextHeight());
        assertEquals(title.layout.getWidth(), title.getTarget().getWidth());
        assertEquals(title.getTextHeight(), title.getTarget().getHeight());
    }

    @Test
    public void closeAllTabsFromTheGalleryMenu() {
        startApp();
        BrowserTab first = host.getActiveTab();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        run(1000);
        click(R.id.tab_count_button);

        click(R.id.tab_menu_menu_button);
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.string.close_all_tabs_menu).performClick();
        run(1000);
        // The tabs go and a fresh start page takes their place, shown in the gallery.
        assertEquals(1, host.getTabCount());
        BrowserTab left = host.getActiveTab();
        assertNotSame(first, left);
        assertEquals("operaui://startpage", left.getUrl());
        assertTrue(galleryShown());
        assertEquals(2, gallery.tabs.getTabCount());
        assertSame(left, gallery.tabs.getTabAt(0).tab);

        // With more than three tabs the gallery asks first.
        for (int i = 0; i < 3; i++) {
            click(R.id.tab_menu_add_tab);
            click(R.id.tab_count_button);
        }
        assertEquals(4, host.getTabCount());
        click(R.id.tab_menu_menu_button);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.close_all_tabs_menu).performClick();
        run(1000);
        assertEquals(4, host.getTabCount());
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.positiveButton.performClick();
        run(1000);
        assertEquals(1, host.getTabCount());
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
        assertEquals(2, gallery.tabs.getTabCount());
    }
}
