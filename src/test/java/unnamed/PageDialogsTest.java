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
        dialog.positiveButton.performClick();
        assertEquals("accepted", answer[0]);
        assertFalse(dialog.isShowing());
    }
}
