package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsNotificationProviderTest {

    @Test
    public void personalityDataComesBackAsStrings() throws Exception {
        JSONObject response = new JSONObject("{\"data\":{\"title\":\"Hello\",\"id\":42}}");

        Map<String, String> data = NewsNotificationProvider.parseData(response);

        assertEquals(2, data.size());
        assertEquals("Hello", data.get("title"));
        assertEquals("42", data.get("id"));
    }

    @Test
    public void responseWithoutDataGivesNull() throws Exception {
        assertNull(NewsNotificationProvider.parseData(new JSONObject("{\"status\":\"ok\"}")));
    }
}
