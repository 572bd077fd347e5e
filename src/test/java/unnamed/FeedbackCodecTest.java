package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class FeedbackCodecTest {
    /** An article's stored reason map reads back with each list on its own side. */
    @Test
    public void storedReasonsReadBackOnTheirOwnSide() throws Exception {
        FeedbackEntry boring = new FeedbackEntry("1", null, null);
        boring.title = "Not interested in this topic";
        List<FeedbackEntry> notInterested = Arrays.asList(boring);

        String stored = FeedbackCodec.encode(notInterested, null).toString();
        Pair<List<FeedbackEntry>, List<FeedbackEntry>> read =
                FeedbackCodec.parse(new JSONObject(stored));

        assertEquals(1, read.first.size());
        assertEquals("1", read.first.get(0).id);
        assertEquals("Not interested in this topic", read.first.get(0).title);
        assertNull(read.second);
    }
}
