package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    @Test
    public void aPageAlertIsShownAndItsOkButtonAnswersThePage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ContentTab tab = (ContentTab) AppServices.getSortingProvider().getActiveTab();
        final String[] answer = new String[1];
        BrowserView.DialogCallback page = new BrowserView.DialogCallback() {
            @Override
            public void onAccept(String input) {
                answer[0] = "accepted";
            }

            @Override
            public void onCancel() {
                answer[0] = "cancelled";
            }

            @Override
            public boolean hasCheckbox() {
                return false;
            }
        };

        assertTrue(tab.showAlert(page, "http://example.test", "Hello from the page"));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> shown = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(shown, "Hello from the page", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertFalse(dialog.findViewById(R.id.opera_dialog_button_negative).isShown());
        dialog.positiveButton.performClick();
        assertEquals("accepted", answer[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPageAskingBeforeItIsLeftGetsTheUsersChoiceToLeave() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/draft", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view).webView;
        final ArrayList<Boolean> answers = new ArrayList<>();
        JsResult page = new JsResult(result -> answers.add(result.getResult()));

        assertTrue(shadowOf(webView).getWebChromeClient().onJsBeforeUnload(webView, "http://127.0.0.1/draft",
                "Your draft is not saved", page));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        for (String text : new String[] {"Your draft is not saved",
                activity.getString(R.string.js_dialog_before_unload_title),
                activity.getString(R.string.js_dialog_stay_on_this_page_button)}) {
            ArrayList<View> shown = new ArrayList<>();
            decor.findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(text, 1, shown.size());
        }
        ArrayList<View> leave = new ArrayList<>();
        decor.findViewsWithText(leave, activity.getString(R.string.js_dialog_leave_this_page_button),
                View.FIND_VIEWS_WITH_TEXT);
        leave.get(0).performClick();
        assertEquals("[true]", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPagePromptGetsTheTypedAnswerOrIsCancelled() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/ask", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view).webView;
        final ArrayList<String> answers = new ArrayList<>();
        JsPromptResult answered = new JsPromptResult(result -> answers.add(((JsPromptResult) result).getStringResult()));

        prompt(webView, answered).setText("Ann");
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Ann]", answers.toString());
        assertFalse(dialog.isShowing());

        JsPromptResult cancelled = new JsPromptResult(result -> answers.add("answered"));
        prompt(webView, cancelled);
        dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.opera_dialog_button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cancelled).wasCancelled());
        assertEquals("[Ann]", answers.toString());
    }

    /** The page asks for a name, "guest" by default: the shown dialog's text field holds it. */
    private static EditText prompt(WebView webView, JsPromptResult page) {
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://127.0.0.1/ask",
                "Your name?", "guest", page));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> fields = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(fields, "guest", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(fields.get(0).isShown());
        return (EditText) fields.get(0);
    }

    @Test
    public void resubmittingAFormOnAWebPageAsksFirstAndSendsItOnContinue() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/order", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view).webView;
        final ArrayList<Integer> sent = new ArrayList<>();
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };

        shadowOf(webView).getWebViewClient().onFormResubmission(webView, page.obtainMessage(0), page.obtainMessage(1));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(sent.isEmpty());
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", sent.toString());
    }

    @Test
    public void aSiteAskingToLogInGetsTheTypedNameAndPasswordAndTheNextAskIsFilledIn() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/members", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view).webView;
        final ArrayList<String> answers = new ArrayList<>();
        HttpAuthHandler site = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + "/" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, site, "127.0.0.1", "Members");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> shown = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(shown, "Members", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // The name comes before the password, each under its label; the password is hidden.
        EditText name = (EditText) dialog.findViewById(R.id.authentication_username);
        EditText password = (EditText) dialog.findViewById(R.id.authentication_password);
        android.view.ViewGroup form = (android.view.ViewGroup) name.getParent();
        assertTrue(form.indexOfChild(name) < form.indexOfChild(password));
        assertEquals(dialog.getContext().getString(R.string.username_text_field_hint),
                ((android.widget.TextView) form.getChildAt(form.indexOfChild(name) - 1)).getText().toString());
        assertEquals(dialog.getContext().getString(R.string.password_text_field_hint),
                ((android.widget.TextView) form.getChildAt(form.indexOfChild(password) - 1)).getText().toString());
        assertTrue((password.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        ((EditText) dialog.findViewById(R.id.authentication_username)).setText("ann");
        ((EditText) dialog.findViewById(R.id.authentication_password)).setText("secret");
        ((com.opera.android.custom_views.CheckBox) dialog.findViewById(R.id.authentication_save_password)).setChecked(true);
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ann/secret]", answers.toString());
        assertFalse(dialog.isShowing());

        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, site, "127.0.0.1", "Members");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder again = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("ann", ((EditText) again.findViewById(R.id.authentication_username)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.authentication_password)).getText().toString());
    }

    @Test
    public void aPasswordSentFromAnObmlPageIsRememberedWhenTheUserSaysYes() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/login", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        OBMLView page = (OBMLView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view;

        // The renderer calls this when the page's login form is sent.
        Method formSent = OBMLView.class.getDeclaredMethod("showSavePasswordDialog", String.class, String.class,
                String.class, String.class, Map.class);
        formSent.setAccessible(true);
        formSent.invoke(page, "http://127.0.0.1/login", "http://127.0.0.1/session", "ann", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(FormStore.savedEntries.get("http://127.0.0.1/login") == null);
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        String[] kept = FormStore.savedEntries.get("http://127.0.0.1/login").get(0);
        assertEquals("ann", FormStore.getValue(kept, "0"));
        assertEquals("secret", FormStore.getValue(kept, "1"));
    }
}
