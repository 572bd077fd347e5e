package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.opera.android.MiniActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SitePermissionsTest {
    @Test
    public void aPageAskingForTheCameraIsToldNoWhenTheUserDenies() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ContentTab tab = (ContentTab) AppServices.getSortingProvider().getActiveTab();
        final ArrayList<String> answers = new ArrayList<>();
        PermissionPrompt.PermissionCallback page = new PermissionPrompt.PermissionCallback() {
            @Override
            public void onAllowList(String[] selections) {
                answers.add("allow list");
            }

            @Override
            public void onAllow() {
                answers.add("allow");
            }

            @Override
            public void disallow() {
                answers.add("deny");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        tab.requestPermission(PermissionPrompt.PermissionType.UserMediaPermission, "https://camera.example",
                page, new String[] {"android.webkit.resource.VIDEO_CAPTURE"});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> shown = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(shown, "https://camera.example", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        ArrayList<View> deny = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(deny,
                dialog.getContext().getString(com.opera.mini.nativc.R.string.deny_button), View.FIND_VIEWS_WITH_TEXT);
        deny.get(0).performClick();
        assertEquals("[deny]", answers.toString());
        assertFalse(dialog.isShowing());
    }
}
