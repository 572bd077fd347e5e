/*
 * Writes a CDATA section: b emits the opening marker followed by the text from q(), and c emits
 * the closing marker, rethrowing any IOException wrapped in hf7.
 */
package unnamed;

import java.io.IOException;

public class CdataNode extends ag7 {
    public CdataNode(String text) {
        super(text);
    }

    @Override
    public void b(Appendable accum, int depth, sf7.a out) throws IOException {
        accum.append("<![CDATA[").append(q());
    }

    @Override
    public void c(Appendable accum, int depth, sf7.a out) {
        try {
            accum.append("]]>");
        } catch (IOException e) {
            throw new hf7(e);
        }
    }

    @Override
    public String m() {
        return "#cdata";
    }
}
