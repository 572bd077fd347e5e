package com.opera.android.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.ContentTab;
import unnamed.LeanplumManager;
import unnamed.RateAction;
import unnamed.RateDialog;
import unnamed.RateFeedbackDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    static Fragment dialog(MiniActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** A user who has loaded 74 pages and had 10 ads blocked opens one more. */
    static ActivityController<MiniActivity> openTheSeventyFifthPage() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("stats", 0).edit().putInt("TOTAL_PAGE_LOADS", 74).commit();
        context.getSharedPreferences("data_usage", 0).edit().putBoolean("imported", true)
                .putInt("ads_blocked", 10).commit();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        String url = "http://127.0.0.1:8080/page";
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab())
                .getContent()).webView;
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, url, false);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The 75th page opens the rate prompt, which tells the ads blocked and is marked as offered;
     * its feedback button opens the feedback dialog, whose Send closes it with thanks.
     */
    @Test
    public void theSeventyFifthPageOpensTheRatePromptAndItsFeedbackDialog() {
        MiniActivity activity = openTheSeventyFifthPage().get();
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(75, context.getSharedPreferences("stats", 0).getInt("TOTAL_PAGE_LOADS", 0));
        assertTrue(context.getSharedPreferences("rateapplication", 0).getBoolean("rated", false));
        RateDialog prompt = (RateDialog) dialog(activity, RateDialog.class);
        assertNotNull(prompt);
        TextView subtitle = prompt.rootView.findViewById(R.id.secondary_title);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("10 ads blocked by Browser", subtitle.getText().toString());
        // The prompt is wide enough for its title to sit on one line.
        assertTrue(prompt.getDialog().getWindow().getDecorView().getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertEquals(1, ((TextView) prompt.rootView.findViewById(R.id.opera_dialog_title)).getLineCount());
        // The frame's own button shows only for a dialog that gives it its text.
        assertEquals(View.GONE, prompt.rootView.findViewById(R.id.opera_dialog_button_positive).getVisibility());
        prompt.getView().findViewById(R.id.feedback_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RateFeedbackDialog feedback = (RateFeedbackDialog) dialog(activity, RateFeedbackDialog.class);
        assertNotNull(feedback);
        ((EditText) feedback.rootView.findViewById(R.id.user_feedback)).setText("Pages load slowly");
        feedback.rootView.findViewById(R.id.opera_dialog_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity, RateFeedbackDialog.class));
        assertEquals(RateAction.FEEDBACK.code, context.getSharedPreferences("rateapplication", 0).getInt("last_action", -1));
        assertEquals(context.getString(R.string.feedback_thanks), activity.toaster.currentToast.message.toString());
    }
}
