package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class InstaManagerTest {

    /** A clips feed object is parsed by the parser registered for its "type". */
    @Test
    public void parsesObjectByItsType() throws Exception {
        JSONObject json = new JSONObject().put("type", "tag").put("id", "t1").put("name", "music");
        InstaObject object = InstaManager.getInstance().parseObject(json);
        assertTrue(object instanceof Tag);
        assertEquals("music", ((Tag) object).name);
    }

    /** An object of a type no parser knows is dropped, in a slide as at the top. */
    @Test
    public void dropsUnknownTypes() throws Exception {
        assertNull(InstaManager.getInstance().parseObject(new JSONObject().put("type", "poll")));
        JSONObject slide = new JSONObject().put("type", "slide").put("items", new JSONArray()
                .put(new JSONObject().put("type", "poll"))
                .put(new JSONObject().put("type", "tag").put("id", "t2").put("name", "news")));
        SlideModel model = (SlideModel) InstaManager.getInstance().parseObject(slide);
        assertEquals(1, model.items.size());
        assertTrue(model.items.get(0) instanceof Tag);
    }
}
