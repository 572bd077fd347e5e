/*
 * Models a comment node whose text is the node value. It serializes as the comment text wrapped in
 * comment markers, indented when pretty printing, and writes nothing on close. Text that starts
 * with "!" or "?" can be re-parsed into an XML declaration.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

public class HtmlComment extends NodeValue {
    public HtmlComment(String data) {
        value = data;
    }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, HtmlDocument.OutputSettings out)
            throws IOException {
        if (out.prettyPrint) indent(accum, depth, out);
        accum.append("<!--").append(getData()).append("-->");
    }

    @Override
    public void outerHtmlTail(Appendable appendable, int i, HtmlDocument.OutputSettings outputSettings) { }

    @Override
    public String nodeName() {
        return "#comment";
    }

    public boolean isXmlDeclaration() {
        // Requires at least two characters, so parseAsElement can strip both ends; for example
        // "?xml ... ?" qualifies, while a lone "!" does not.
        String text = getData();
        return text.length() > 1 && (text.startsWith("!") || text.startsWith("?"));
    }

    // Re-parses the comment's text as an XML element to recover a declaration.
    public XmlDeclaration parseAsElement() {
        String data = getData();
        // Drops the first and last characters and wraps the rest in angle brackets, so "?xml
        // version=\"1.0\"?" becomes "<xml version=\"1.0\">" for the XML parser.
        String markup = BuilderUtil.newBuilderStr("<").append(data.substring(1, data.length() - 1)).append(">").toString();
        String baseUri = baseUri();
        MarkupParser parser = new MarkupParser(new XmlBuilder());
        ElementNode doc = parser.treeBuilder.parse(new StringReader(markup), baseUri, parser);
        XmlDeclaration el = null;
        // If the parse yields no children, the method returns null.
        if (doc.children().size() > 0) {
            ElementNode element = (ElementNode) doc.childElementsList().get(0);
            // The tag name is normalized by the parser's settings, and the flag records whether
            // the text began with "!".
            el = new XmlDeclaration(CoroutineUtils.parserOf(doc).settings.normalizeTag(element.tag.name), data.startsWith("!"));
            el.attributes().addAll(element.attributes());
        }
        return el;
    }

    @Override
    public String toString() {
        return outerHtml();
    }
}
