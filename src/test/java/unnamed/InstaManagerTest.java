package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class InstaManagerTest {

    /** A clips page lists objects of several types; each goes to the parser of its "type". */
    @Test
    public void parsesObjectByItsType() throws JSONException {
        JSONObject json = new JSONObject()
                .put("type", "tag")
                .put("id", "t1")
                .put("name", "cats")
                .put("post_count", 4)
                .put("external_link", "https://tags.example/cats");
        InstaObject object = InstaManager.getInstance().parseObject(json);
        assertTrue(object instanceof Tag);
        Tag tag = (Tag) object;
        assertEquals("cats", tag.name);
        assertEquals("tag", tag.type);
        assertEquals(4, tag.postCount);
        assertEquals("https://tags.example/cats", tag.externalLink);
    }

    /** Objects of an unknown type, or that their parser rejects, are dropped from the page. */
    @Test
    public void dropsUnknownTypesAndRejectedObjects() throws JSONException {
        assertNull(InstaManager.getInstance().parseObject(new JSONObject().put("type", "poll")));
        assertNull(InstaManager.getInstance().parseObject(new JSONObject().put("id", "x")));
        // a clip without an id is refused by the post parser
        assertNull(InstaManager.getInstance().parseObject(new JSONObject().put("type", "clip")));
    }
}
