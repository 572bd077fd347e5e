package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class WordTokenizerTest {

    private final WordTokenizer tokenizer = new WordTokenizer();

    private List<TextRange> find(String text, String query) {
        return tokenizer.findMatches(text, tokenizer.getTokens(query));
    }

    @Test
    public void highlightsEveryQueryWordIgnoringCase() {
        List<TextRange> ranges = find("Funny Cat videos", "cat VID");

        assertEquals(2, ranges.size());
        assertEquals(6, ranges.get(0).start);
        assertEquals(9, ranges.get(0).end);
        // A long enough query word matches as a prefix, and only the prefix is highlighted.
        assertEquals(10, ranges.get(1).start);
        assertEquals(13, ranges.get(1).end);
    }

    @Test
    public void shortWordsMatchOnlyWholeWords() {
        assertNull(find("Funny Cat videos", "ca"));
        assertEquals(1, find("Funny Ca videos", "ca").size());
    }

    @Test
    public void everyClauseMustMatch() {
        assertNull(find("Funny Cat videos", "cat dog"));
        assertNull(find("Funny Cat videos", ""));
    }

    @Test
    public void quotedPhraseMatchesOnlyInOrder() {
        List<TextRange> ranges = find("Funny Cat videos", "\"funny cat\"");

        assertEquals(1, ranges.size());
        assertEquals(0, ranges.get(0).start);
        assertEquals(9, ranges.get(0).end);
        assertNull(find("Cat funny videos", "\"funny cat\""));
    }
}
