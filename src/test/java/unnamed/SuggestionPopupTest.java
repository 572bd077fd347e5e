package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.opera.android.MiniActivity;
import com.opera.android.autocomplete.Suggestion;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SuggestionPopupTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void typingInTheOmnibarListsAVisitedPageThatOpensOnATap() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();

        // A page visited before, as the tab's navigation keeps it in the history.
        ((DataSourceImpl) AppServices.getDataSource()).historyManager
                .addEntry("http://fruit.example/stand", "http://fruit.example/stand", "Fruit stand");

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        urlField.setText("fruit.ex");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.suggestion_popup_container).isShown());
        ListView list = activity.findViewById(R.id.suggestion_list);
        // The visited page first, then searching for the typed text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://fruit.example/stand", ((Suggestion) list.getAdapter().getItem(0)).getString());
        assertEquals(Suggestion.SuggestionType.SEARCH_FOR_URL, ((Suggestion) list.getAdapter().getItem(1)).getType());

        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://fruit.example/stand", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertFalse(activity.findViewById(R.id.suggestion_popup_container).isShown());
    }
}
