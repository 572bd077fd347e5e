/*
 * Builds an XML-syntax node tree from a stream of tokens, using a stack of open elements whose
 * bottom is the document. initialiseParse must run first: it seeds that stack and switches the
 * document's output syntax to XML. process then handles one token at a time, appending doctypes,
 * elements, comments and text to whatever currentElement returns. It pushes each start tag that
 * isn't self-closing and pops on end tags. No element is opened or closed implicitly; only an
 * explicit end tag shrinks the stack.
 */
package unnamed;

import java.io.Reader;

public class DocumentTreeBuilder extends TreeBuilder {
    @Override // unnamed.TreeBuilder
    public void initialiseParse(Reader reader, String str, ParseErrorList parseErrorList) {
        super.initialiseParse(reader, str, parseErrorList);
        // With the document at the bottom of the stack, content that arrives before any start tag
        // is appended to the document itself.
        this.stack.add(this.document);
        this.document.outputSettings.syntax = OutputSettings.OutputContext.Syntax.xml;
    }

    @Override // unnamed.TreeBuilder
    public ParseSettings defaultSettings() {
        return ParseSettings.XML_DEFAULTS;
    }

    @Override // unnamed.TreeBuilder
    public boolean process(Token token) {
        // Dispatch is by the ordinal of the token type, so these cases follow that enum's
        // declaration order; reordering the enum would send tokens to the wrong branch.
        switch (token.type.ordinal()) {
            case 0:
                Token.Doctype doctype = (Token.Doctype) token;
                String name = settings.normalizeTag(doctype.name.toString());
                NodeValue doctypeNode = new DoctypeNode(name, doctype.publicId.toString(), doctype.systemId.toString());
                String pubSysKey = doctype.pubSysKey;
                // The key becomes an attribute only when the token carries one.
                if (pubSysKey != null) {
                    doctypeNode.setAttribute("pubSysKey", pubSysKey);
                }
                this.currentElement().appendChild(doctypeNode);
                break;
            case 1:
                Token.TagToken startTag = (Token.StartTag) token;
                Tag tag = Tag.valueOf(startTag.name(), this.settings);
                Object emptyChildren = ElementNode.EMPTY_CHILDREN;
                String baseUri = this.baseUri;
                ParseSettings settings = this.settings;
                Attributes attrs = startTag.attributes;
                // Attributes are normalized by the active settings before the element is built
                // from them.
                settings.normalizeAttributes(attrs);
                ElementNode headingElementNode = new ElementNode(tag, baseUri, attrs);
                this.currentElement().appendChild(headingElementNode);
                // A self-closing tag is appended but not pushed, so the content after it goes to
                // its parent. Only for tag names absent from knownTags is the Tag itself marked
                // self-closing.
                if (startTag.selfClosing) {
                    if (!Tag.knownTags.containsKey(tag.tagName)) {
                        tag.selfClosing = true;
                    }
                } else {
                    this.stack.add(headingElementNode);
                }
                break;
            case 2:
                Token.TagToken endTag = (Token.EndTag) token;
                String tagName = this.settings.normalizeTag(endTag.tagName);
                // Searches the stack from the top for the nearest open element with the normalized
                // name. With the stack [document, a, b, c], the end tag b pops c and b and leaves
                // [document, a]. An end tag that matches nothing, say x, changes nothing.
                ElementNode poppedEl = null;
                int i = this.stack.size();
                while (true) {
                    i--;
                    if (i < 0) {
                        break;
                    }
                    ElementNode el = this.stack.get(i);
                    if (el.tagName().equals(tagName)) {
                        poppedEl = el;
                        break;
                    }
                }
                if (poppedEl != null) {
                    // Removes from the top down, stopping once the matched element itself has been
                    // removed.
                    int popIndex = this.stack.size();
                    do {
                        popIndex--;
                        if (popIndex < 0) {
                            break;
                        }
                        ElementNode el = this.stack.get(popIndex);
                        this.stack.remove(popIndex);
                        if (el == poppedEl) {
                            break;
                        }
                    } while (true);
                    break;
                }
                break;
            case 3:
                Token.Comment commentToken = (Token.Comment) token;
                String commentData = commentToken.getData();
                HtmlComment htmlComment = new HtmlComment(commentData);
                NodeValue node = htmlComment;
                // Only a bogus comment whose data reads as an XML declaration is reparsed as an
                // element; if that reparse gives null, the comment node is kept.
                if (commentToken.bogus && htmlComment.isXmlDeclaration()) {
                    NodeValue element = htmlComment.parseAsElement();
                    if (element != null) {
                        node = element;
                    }
                }
                this.currentElement().appendChild(node);
                break;
            case 4:
                Token.Character characterToken = (Token.Character) token;
                String data = characterToken.data;
                // CDATA tokens become a CdataNode; all other character data becomes a plain
                // TextNode.
                TextNode textNode = characterToken instanceof Token.CData ? new CdataNode(data) : new TextNode(data);
                this.currentElement().appendChild(textNode);
                break;
            // Tokens of ordinal 5 add nothing to the tree.
            case 5:
                break;
            default:
                throw new IllegalArgumentException(BuilderUtil.newBuilderStr("Unexpected token type: ").append(token.type).toString());
        }
        // Every token that gets here reports true; unknown types have already thrown.
        return true;
    }

}
