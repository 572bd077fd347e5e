package com.opera.android.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import com.opera.android.MiniActivity;
import com.opera.android.OperaMenuOperation;
import com.opera.android.browser.ShowBackHintEvent;
import com.opera.android.browser.obml.ShadowOBMLView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BackButtonHint;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class HintManagerTest {
    // The settings manager outlives a test: the next test starts with the terms not accepted.
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void aBackHintShowsItsTextAndGoesWhenTheMenuOpens() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // As in a fresh process, the hint settings are read anew and the hint manager is made with them.
        AppUtils.hintsPrefs = null;
        AppServices.hintManager = null;
        AppServices.getPreferences(PrefCategory.HINTS).edit().putBoolean("hints.allowed", true).commit();
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTabHost host = AppServices.getSortingProvider();

        EventBus.post(new ShowBackHintEvent(host.getActiveTab(), "Tap back to return"));
        shadowOf(Looper.getMainLooper()).idle();

        BackButtonHint hint = (BackButtonHint) AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON);
        assertTrue(hint.isVisible());
        assertTrue(hint.popupView.isAttachedToWindow());
        assertEquals("Tap back to return", hint.getTextView().getText().toString());

        EventBus.post(new OperaMenuOperation());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(hint.isVisible());
        assertFalse(hint.popupView.isAttachedToWindow());
        assertNull(AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON));
    }

    @Test
    public void aBackHintCountsAsShownAfterASecondAndStaysUntilTheUserActs() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        AppUtils.hintsPrefs = null;
        AppServices.hintManager = null;
        AppServices.getPreferences(PrefCategory.HINTS).edit().putBoolean("hints.allowed", true).commit();
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.post(new ShowBackHintEvent(AppServices.getSortingProvider().getActiveTab(), "Tap back to return"));
        shadowOf(Looper.getMainLooper()).idle();
        BackButtonHint hint = (BackButtonHint) AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(hint.isVisible());
        assertFalse(hint.isPending());
        assertEquals(1, AppServices.getPreferences(PrefCategory.HINTS)
                .getInt(HintManager.HintType.BACK_BUTTON.getCountPrefKey(), 0));
    }

    @Test
    public void aNewsPushsArticleShowsItsBackHintOnceHalfRead() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        AppUtils.hintsPrefs = null;
        AppServices.hintManager = null;
        AppServices.getPreferences(PrefCategory.HINTS).edit().putBoolean("hints.allowed", true).commit();
        ShadowOBMLView.pageHeight = 4000;
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The push's tap: an article that leads back to the news, with its hint at half of it.
        Intent push = new Intent("com.opera.android.action.SHOW_NEWS_ARTICLE");
        push.putExtra("show_news_backend", "newsfeed");
        push.putExtra("show_article_article_id", "a1");
        push.putExtra("show_article_final_url", "http://127.0.0.1:8080/article");
        push.putExtra("show_article_hint_text", "Back for more news");
        push.putExtra("show_article_hint_scroll_pos", 50);
        controller.newIntent(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8080/article", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertNull(AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON));

        // The reader drags the page up until past its half.
        View page = controller.get().browserFragment.getPushTrackerView();
        for (int i = 0; i < 6 && AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON) == null; i++) {
            long t = SystemClock.uptimeMillis();
            float x = page.getWidth() / 2f;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, page.getHeight() - 20, 0));
            for (int y = page.getHeight() - 40; y > 20; y -= 20) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 20, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }

        BackButtonHint hint = (BackButtonHint) AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON);
        assertTrue(hint.isVisible());
        assertEquals("Back for more news", hint.getTextView().getText().toString());
        controller.destroy();
    }

    @Test
    public void aTestIntentThatSuppressesHintsKeepsThemHidden() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        AppUtils.hintsPrefs = null;
        AppServices.hintManager = null;
        AppServices.getPreferences(PrefCategory.HINTS).edit().putBoolean("hints.allowed", true).commit();
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(new Intent().putExtra("com.opera.android.extra.TEST_OPERATION", "suppress_hints"));
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.post(new ShowBackHintEvent(AppServices.getSortingProvider().getActiveTab(), "Tap back to return"));
        shadowOf(Looper.getMainLooper()).idle();

        Hint hint = AppServices.getHintManager().hints.get(HintManager.HintType.BACK_BUTTON);
        assertTrue(hint == null || !hint.isVisible());
    }
}
