package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncLoginFragmentTest {
    /** The settings' sync entry opens the sign-in screen with its log-in and sign-up buttons. */
    @Test
    public void settingsSyncEntryShowsTheSignInScreen() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // What SettingsClickListener calls for the sync entry.
        AppUtils2.showSyncFragment("settings", false);
        shadowOf(Looper.getMainLooper()).idle();
        SyncLoginFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SyncLoginFragment) {
                shown = (SyncLoginFragment) f;
            }
        }
        assertNotNull(shown);
        assertEquals(SyncLoginFragment.LoginState.IDLE, shown.state);
        assertEquals(View.VISIBLE, shown.loginContainer.getVisibility());
        assertNotNull(shown.loginContainer.findViewById(R.id.sync_log_in));
        assertNotNull(shown.loginContainer.findViewById(R.id.sync_sign_up));
    }

    /** Closed while the picked Google account's token is fetched, the sign-in screen stays idle. */
    @Test
    public void aTokenArrivingAfterTheSignInWasClosedIsIgnored() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils2.showSyncFragment("settings", false);
        shadowOf(Looper.getMainLooper()).idle();
        SyncLoginFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SyncLoginFragment) {
                shown = (SyncLoginFragment) f;
            }
        }
        // What beginLogin leaves for the Google provider while its account picker is open.
        shown.loginProvider = SyncProviders.getDefaultProviders().get(0);
        shown.state = SyncLoginFragment.LoginState.GOOGLE;

        shown.onDismissRequested(false);
        new SyncLoginFragment.OnTokenListener(shown).onToken(new Account("me@example.com", "com.google"), "token", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SyncLoginFragment.LoginState.IDLE, shown.state);
        assertEquals(View.VISIBLE, shown.loginContainer.getVisibility());
    }

    /** A login result with a '%' in the user's full name signs in instead of crashing the app. */
    @Test
    public void aPercentSignInTheFullNameStillSignsIn() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils2.showSyncFragment("settings", false);
        shadowOf(Looper.getMainLooper()).idle();
        SyncLoginFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SyncLoginFragment) {
                shown = (SyncLoginFragment) f;
            }
        }
        shown.loginProvider = new SyncProviders().getOperaProvider();
        shown.ensureWebView();

        // The server encodes the name's '%' once; the fragment reaches the client decoded.
        boolean handled = shown.new SyncLoginWebViewClient().shouldOverrideUrlLoading(
                shown.webViewHolder.webView, "https://login.example.com/#token=t1&fullname=100%25%20Fan");

        assertTrue(handled);
        assertEquals(SyncLoginFragment.LoginState.SERVICE, shown.state);
    }
}
