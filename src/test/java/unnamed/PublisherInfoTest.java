package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PublisherInfoTest {

    /** A publisher card of the social feed, as the news server sends it. */
    @Test
    public void parsesPublisherAndKeepsOnlyLabelAndFeedbackInCopies() throws JSONException {
        JSONObject json = new JSONObject()
                .put("publisher_id", "p1")
                .put("publisher_name", "Daily")
                .put("publisher_logo", "https://logo.example/p1.png")
                .put("description", "")
                .put("infra_feedback", "fb1")
                .put("subscribers", 12)
                .put("posts", 3);
        PublisherInfo info = PublisherInfo.fromJson(json);
        assertEquals("p1", info.publisherId);
        assertEquals("Daily", info.publisherName);
        assertNull(info.description);
        assertNull(info.reason);
        assertEquals(12, info.subscriberCount);
        assertEquals(3, info.postCount);
        assertEquals(0L, info.lastUpdateTime);
        assertEquals("fb1", info.metadata.infraFeedback);

        info.metadata.label = "top";
        info.metadata.originId = "o1";
        PublisherInfo copy = PublisherInfo.copyWith(info, true);
        assertEquals("top", copy.metadata.label);
        assertEquals("fb1", copy.metadata.infraFeedback);
        assertNull(copy.metadata.originId);
        assertNull(PublisherInfo.copyWith(info, false).metadata.infraFeedback);
        assertEquals(info, copy);
    }

    @Test
    public void rejectsPublisherWithoutLogo() throws JSONException {
        JSONObject json = new JSONObject()
                .put("publisher_id", "p1")
                .put("publisher_name", "Daily")
                .put("publisher_logo", "");
        try {
            PublisherInfo.fromJson(json);
            fail();
        } catch (JSONException expected) {
            assertEquals("no logo url", expected.getMessage());
        }
    }
}
