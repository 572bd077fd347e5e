package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class TokenReaderTest {

    private static TokenReader reader(String text) throws Exception {
        return new TokenReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The ad-block rule lists are read token by token: a section header and a host entry. */
    @Test
    public void readsARuleEntryOfTheAdBlockList() throws Exception {
        TokenReader jr = reader("[default]\nurl.blocking2 ({\"ads.example\\\"x\", 42},)");
        jr.expectSeparator('[');
        assertEquals(new ByteString("default"), jr.expectIdentifier());
        jr.expectSeparator(']');
        assertEquals("url", jr.expectIdentifier().toString());
        jr.expectSeparator('.');
        assertEquals("blocking2", jr.expectIdentifier().toString());
        jr.expectSeparator('(');
        jr.expectSeparator('{');
        ByteString host = jr.expectString();
        assertEquals("ads.example\"x", host.toString());
        jr.expectSeparator(',');
        assertEquals(42, jr.expectNumber());
        jr.expectSeparator('}');
        jr.expectSeparator(',');
        jr.expectSeparator(')');
        assertTrue(jr.isAtEnd());
    }

    /** A token is copied out of the reader's buffer, so the next token does not change it. */
    @Test
    public void tokensKeepTheirBytesAfterTheReaderMovesOn() throws Exception {
        TokenReader jr = reader("\"first\" \"second\"");
        ByteString first = jr.expectString();
        ByteString second = jr.expectString();
        assertEquals("first", first.toString());
        assertEquals("second", second.toString());
        assertTrue(first.startsWith(new ByteString("fir")));
        assertTrue(second.contains(new ByteString("con")));
    }

    @Test
    public void aTokenOfTheWrongKindIsAParseError() throws Exception {
        TokenReader jr = reader("name");
        try {
            jr.expectNumber();
            fail();
        } catch (TokenReader.ParseException expected) {
        }
    }

    @Test(expected = EOFException.class)
    public void anUnterminatedStringEndsInEof() throws Exception {
        reader("\"never closed");
    }
}
