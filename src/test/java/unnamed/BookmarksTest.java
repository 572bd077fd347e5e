package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /** The settings manager outlives a test: later tests start with the terms not accepted. */
    @After
    public void forgetTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /** The page menu's add-to-bookmarks opens the bookmark dialog for the page; done keeps it. */
    @Test
    public void addThePageToBookmarks() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();

        EventBus.post(new ShowAddToBookmarksFragmentOperation("Start page", bookmarks.getRootFolder()));
        shadowOf(Looper.getMainLooper()).idle();

        NewItemFragment dialog = (NewItemFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof NewItemFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        assertEquals("Start page", dialog.titleField.getText().toString());
        assertEquals("operaui://startpage", dialog.urlField.getText().toString());
        dialog.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<BookmarkEntry4> children = bookmarks.getRootFolder().getChildren();
        assertEquals(1, children.size());
        assertEquals("Start page", children.get(0).getTitle());
    }
}
