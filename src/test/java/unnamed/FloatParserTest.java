package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class FloatParserTest {
    /** A reader positioned at the first value of a JSON array. */
    private static JsonReader reader(String values) throws IOException {
        JsonReader reader = new JsonReader(new StringReader("[" + values + "]"));
        reader.beginArray();
        return reader;
    }

    /** Animation values are sizes in the file's units: the parser scales them to pixels. */
    @Test
    public void scalesANumber() throws IOException {
        assertEquals(5.0f, (Float) FloatParser.INSTANCE.parse(reader("2.5"), 2f), 0f);
    }

    /** A keyframe value may come as an array: its first number counts, the rest is skipped. */
    @Test
    public void takesTheFirstNumberOfAnArray() throws IOException {
        JsonReader json = reader("[1.5, 7, 9], 4");
        assertEquals(3.0f, (Float) FloatParser.INSTANCE.parse(json, 2f), 0f);
        assertEquals(4, json.nextInt());
    }

    /** The rounded parser rounds after scaling: 1.4 at scale 2 is 2.8, so 3. */
    @Test
    public void roundsAfterScaling() throws IOException {
        assertEquals(3, RoundedFloatParser.INSTANCE.parse(reader("1.4"), 2f));
    }
}
