package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PredefinedFolderTitleResolverTest {
    final PredefinedFolderTitleResolver resolver = new PredefinedFolderTitleResolver() {
    };
    final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** Synced folders named "_key_" show the app's own title for that key, in any case. */
    @Test
    public void predefinedFolderShowsItsLocalTitle() {
        assertEquals(res.getString(com.opera.mini.nativc.R.string.bookmarks_predef_folder_videos),
                resolver.resolveTitle("_Videos_", res));
        assertEquals(res.getString(com.opera.mini.nativc.R.string.bookmarks_predef_folder_reading_list),
                resolver.resolveTitle("_reading_list_", res));
    }

    /** An unknown key becomes readable text; a title that is not wrapped stays as it is. */
    @Test
    public void otherTitlesStayReadable() {
        assertEquals("My stuff", resolver.resolveTitle("_my_stuff_", res));
        assertEquals("__", resolver.resolveTitle("__", res));
        assertEquals("News_", resolver.resolveTitle("News_", res));
    }
}
