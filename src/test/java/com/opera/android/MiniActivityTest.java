package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.startpage.layout.toolbar.LanguageSwitchPopupDismissEvent;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.NewsCategoryView;

@RunWith(RobolectricTestRunner.class)
public class MiniActivityTest {
    @Test
    public void mainUiShowsTheOmnibarAndOpensTheStartPageTab() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        View omniBar = activity.findViewById(R.id.omni_bar);
        assertNotNull(omniBar);
        assertTrue(omniBar.isShown());
        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(1, host.getTabCount());
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
    }

    @Test
    public void aUserWhoHasNotAcceptedTheTermsIsSentToTheLauncher() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppServices.activityConfig.getBrowserClass().getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAssistGestureOpensTheSearch() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();
        assertFalse(activity.omniBar.getUrlField().hasFocus());

        controller.newIntent(new Intent(Intent.ACTION_ASSIST));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.omniBar.getUrlField().hasFocus());
        controller.destroy();
    }

    /** Back on the start page asks before leaving; after that question is backed out of, Back asks again. */
    @Test
    public void backAsksToExitAgainAfterTheQuestionWasCancelled() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(question, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        controller.destroy();
    }

    /** A main screen that is gone no longer answers the news language popup's closing. */
    @Test
    public void aDestroyedMainScreensNewsCategoriesNoLongerHearTheLanguagePopup() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NewsCategoryView categories = controller.get().actionBar.getNewsToolbarController();
        controller.pause().stop().destroy();

        categories.languageState.pendingRefresh = true;
        EventBus.post(new LanguageSwitchPopupDismissEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(categories.languageState.pendingRefresh);
    }

    /**
     * On the main screen and in the main menu its menu button opens, every picture a user can see
     * draws a shape in colour as wide as the control, and no label reads as the name of the
     * resource it came from ("Bookmarks fragment title").
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMainScreenAndMenuShowEachControlAndReadAsWords() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        checkControls(root);

        activity.findViewById(R.id.bottom_navigation_bar_opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.menu_settings).isShown());
        checkControls(root);
    }

    private static final List<String> RESOURCE_WORDS = Arrays.asList("button", "title", "menu",
            "dialog", "msg", "label", "fragment", "hint", "marker", "toast", "desc", "name", "plus");

    private static void checkControls(View view) throws Exception {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (view instanceof ImageView && view.isClickable()) {
            String id = view.getResources().getResourceEntryName(view.getId());
            assertNotNull(id + " shows no picture", picture);
            assertTrue(id + " is narrower than its picture", view.getWidth() >= Math.min(
                    picture.getIntrinsicWidth(), view.getHeight()));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, picture.getIntrinsicWidth()),
                    Math.max(1, picture.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(bitmap));
            boolean coloured = false;
            for (int x = 0; x < bitmap.getWidth() && !coloured; x++) {
                for (int y = 0; y < bitmap.getHeight() && !coloured; y++) {
                    int c = bitmap.getPixel(x, y);
                    coloured = Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 720;
                }
            }
            assertTrue(id + " draws nothing that shows on a light bar", coloured);
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            for (Field field : com.opera.mini.nativc.R.string.class.getFields()) {
                String name = field.getName();
                if (!text.isEmpty() && text.equals(view.getResources().getString(field.getInt(null)))) {
                    List<String> words = Arrays.asList(text.toLowerCase().split(" "));
                    boolean resourceWord = words.stream().anyMatch(RESOURCE_WORDS::contains);
                    boolean namesItself = Arrays.asList(name.split("_")).containsAll(words);
                    assertFalse(name + " reads as its name: " + text, resourceWord && namesItself);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
