/*
 * Text node that serializes its raw value. outerHtmlHead may first write an indent when
 * pretty-printing and then passes the text to NodeFormatter.appendText; outerHtmlTail writes
 * nothing. Its node name is "#text", and toString returns outerHtml.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text node.
 */
public class TextNode extends NodeValue {

    /**
     * Create a new TextNode representing the supplied (unencoded) text.
     *
     * @param text raw text
     */
    public TextNode(String text) {
        this.value = text;
    }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        // indent when this is the first child of a block element and not blank
        if (out.prettyPrint) {
            // Indents when this node is the first child of a block ElementNode and its text is not
            // blank; a blank first child gets no indent.
            if (siblingIndex == 0 && parentNode instanceof ElementNode && ((ElementNode) parentNode).tag.isBlock
                && !Whitespace.isBlank(getValueText())) {
                indent(accum, depth, out);

            } else if (out.outline) {
                // in outline mode, indent when there are siblings
                Node parent = parentNode;
                // Outline mode collects every other child of the parent, excluding this node by
                // identity. With no parent the list is empty, so no indent is written.
                List<Node> siblings;
                if (parent == null) {
                    siblings = Collections.emptyList();
                } else {
                    List<Node> children = parent.childNodes();
                    siblings = new ArrayList<>(children.size() - 1);
                    for (Node child : children) {
                        if (child != this) {
                            siblings.add(child);
                        }
                    }
                }
                // Indents only when at least one sibling exists and the text is not blank.
                if (siblings.size() > 0 && !Whitespace.isBlank(getValueText())) {
                   indent(accum, depth, out);
                }
            }
        }
        // True only when pretty-printing and the parent is an ElementNode that isBlockElement
        // rejects; it is passed as the fifth appendText argument.
        boolean old = (out.prettyPrint)
                && parentNode instanceof ElementNode && !ElementNode.isBlockElement(parentNode);
        NodeFormatter.appendText(accum, getValueText(), out, false, old, false);
    }

    @Override
    public void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
        // Do nothing.
    }

    @Override
    public String nodeName() {
        return "#text";
    }

    @Override
    public String toString() {
        return outerHtml();
    }

    public static boolean endsWithSpace(StringBuilder accum) {
        // False for an empty builder, so charAt is never called with -1. For example, "a " gives
        // true and "a" gives false.
        return accum.length() != 0 && accum.charAt(accum.length() - 1) == ' ';
    }
}
