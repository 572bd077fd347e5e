/*
 * Models an element in an HTML node tree with a tag, attributes, a base name and a child list that
 * is created only when first needed. Children live in an ElementChildList whose ensureMutable
 * clears a weakly held cache of element-only children, so childElementsList, the sibling lookups
 * and children() reuse one filtered list until that cache is dropped. Text extraction walks the
 * subtree and normalises whitespace unless the text's parent or one of its next five ancestors
 * preserves it. outerHtmlHead and outerHtmlTail write the opening and closing tags and pick
 * indentation from the tag's formatting flags and the output settings.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ElementNode extends Node {

    /**
     * Shared immutable placeholder; ensureChildNodes compares against it by identity to decide
     * when a real list is needed, so it must never be added to.
     */
    public static final List<Node> EMPTY_CHILDREN = Collections.emptyList();

    static {
        Pattern.compile("\\s+");
    }

    public HtmlTag tag;

    public List<Node> childNodes;

    public AttributeMap attributes;

    public String nodeName;

    /**
     * Weakly held so the collector may drop the filtered list; childElementsList rebuilds it on
     * demand and ElementChildList.ensureMutable sets it to null.
     */
    public WeakReference<List<ElementNode>> childElementsCache;

    /**
     * Starts on the shared empty child list, so nothing is allocated until a child is added;
     * attributes may be null until attributes() is first called.
     */
    public ElementNode(HtmlTag tag, String baseUri, AttributeMap attributes) {
        CoroutineUtils.requireNonNull(tag);
        CoroutineUtils.requireNonNull((Object) baseUri);
        childNodes = EMPTY_CHILDREN;
        this.nodeName = baseUri;
        this.attributes = attributes;
        this.tag = tag;
    }

    /**
     * Matches by identity, not equals; an element missing from the list also yields 0, the same as
     * the first position.
     */
    public static <E extends ElementNode> int indexInList(ElementNode search, List<E> elements) {
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            E element = elements.get(i);
            if (element == search) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String nodeName() {
        return this.nodeName;
    }

    @Override
    public String tagName() {
        return tag.name;
    }

    @Override
    public AttributeMap attributes() {
        // Creates an empty map on first access, so after this call hasAttributes reports true even
        // if no attribute was ever set.
        if (!hasAttributes()) {
            attributes = new AttributeMap();
        }
        return attributes;
    }

    @Override
    public boolean hasAttributes() {
        return attributes != null;
    }

    @Override
    public ElementNode attr(String attributeKey, String attributeValue) {
        super.attr(attributeKey, attributeValue);
        return this;
    }

    @Override
    public int childNodeSize() {
        return childNodes.size();
    }

    @Override
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public ElementNode clone() {
        return (ElementNode) super.clone();
    }

    @Override
    public Node copyNode(Node parent) {
        // The copy gets its own attribute map and its own child list owned by the copy, holding
        // the same child node references as this element.
        ElementNode clone = (ElementNode) super.copyNode(parent);
        clone.attributes = attributes != null ? attributes.clone() : null;
        clone.nodeName = nodeName;
        clone.childNodes = new ElementChildList(clone, childNodes.size());
        clone.childNodes.addAll(childNodes);
        return clone;
    }

    @Override
    public List<Node> ensureChildNodes() {
        // The first call swaps the placeholder for a mutable ElementChildList owned by this
        // element, with initial capacity 4.
        if (childNodes == EMPTY_CHILDREN) {
            childNodes = new ElementChildList(this, 4);
        }
        return childNodes;
    }

    public ElementNode appendChild(Node child) {
        CoroutineUtils.requireNonNull(child);
        child.setParentNode(this);
        ensureChildNodes();
        childNodes.add(child);
        // The index is the position at the end of the list; for example, the third child appended
        // gets 2.
        child.siblingIndex = childNodes.size() - 1;
        return this;
    }

    public ElementNode prependChild(Node child) {
        CoroutineUtils.requireNonNull(child);
        // Delegates to addChildren at index 0 instead of repeating the parent and index
        // bookkeeping of appendChild.
        addChildren(0, new Node[]{child});
        return this;
    }

    public ElementList select(String cssQuery) {
        CoroutineUtils.requireNonEmptyString(cssQuery);
        Filter evaluator = QueryParser.parse(cssQuery);
        CoroutineUtils.requireNonNull(evaluator);
        CoroutineUtils.requireNonNull(this);
        return CoroutineUtils.collect(evaluator, this);
    }

    public final List<ElementNode> childElementsList() {
        // Reads the field once into a local and returns the cached list if its referent has not
        // been collected.
        WeakReference<List<ElementNode>> arrayListWeakReference = childElementsCache;
        List<ElementNode> childElements;
        if (arrayListWeakReference != null) {
            childElements = arrayListWeakReference.get();
            if (childElements != null) {
                return childElements;
            }
        }

        // Keeps only ElementNode children in their original order; for example, children [text,
        // div, text, p] give [div, p].
        int size = childNodes.size();
        childElements = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Node node = childNodes.get(i);
            if (node instanceof ElementNode) {
                childElements.add((ElementNode) node);
            }
        }

        childElementsCache = new WeakReference<>(childElements);
        return childElements;
    }

    public ElementList children() {
        return new ElementList(childElementsList());
    }

    public String text() {
        final StringBuilder accum = Whitespace.obtainBuilder();
        // Entering a block element or br adds one space unless the buffer is empty or already ends
        // in whitespace; leaving a block element adds one when a text sibling follows. For
        // example, a div holding <p>a</p> then text b gives "a b".
        CoroutineUtils.traverse(new ItemCallback() {
            @Override
            public void onItemAdded(Node node, int depth) {
                if (node instanceof TextNode) {
                    TextNode textNode = (TextNode) node;
                    appendNormalisedText(accum, textNode);
                } else if (node instanceof ElementNode) {
                    ElementNode element = (ElementNode) node;
                    if (accum.length() > 0) {
                        if ((element.tag.block || element.tag.name.equals("br"))
                                && !TextNode.endsWithSpace(accum)) {
                            accum.append(' ');
                        }
                    }
                }
            }

            @Override
            public void onItemRemoved(Node node, int depth) {
                if (node instanceof ElementNode) {
                    ElementNode element = (ElementNode) node;
                    if (element.tag.block && node.nextSibling() instanceof TextNode
                            && !TextNode.endsWithSpace(accum)) {
                        accum.append(' ');
                    }
                }
            }
        }, this);
        // Leading and trailing whitespace is trimmed from the final string.
        return Whitespace.releaseBuilder(accum).trim();
    }


    /**
     * Checks the given element and up to five ancestors, six in all, stopping early at a null
     * parent; non-element nodes give false.
     */
    public static boolean preservesWhitespace(Node node) {
        if (node instanceof ElementNode) {
            ElementNode el = (ElementNode) node;
            int i = 0;
            do {
                if (el.tag.preserveWhitespace) {
                    return true;
                }
                el = (ElementNode) el.parentNode;
                i++;
            } while (i < 6 && el != null);
        }
        return false;
    }

    /**
     * Looks only at direct children: nested elements add nothing except br, which becomes a single
     * space unless the buffer already ends in whitespace.
     */
    public String ownText() {
        StringBuilder sb = Whitespace.obtainBuilder();
        for (Node child : childNodes) {
            if (child instanceof TextNode) {
                TextNode textNode = (TextNode) child;
                appendNormalisedText(sb, textNode);
            } else if (child instanceof ElementNode) {
                ElementNode element = (ElementNode) child;
                if (element.tag.name.equals("br") && !TextNode.endsWithSpace(sb)) {
                    sb.append(" ");
                }
            }
        }
        return Whitespace.releaseBuilder(sb).trim();
    }

    public static void appendNormalisedText(StringBuilder accum, TextNode textNode) {
        String text = textNode.value();
        // Text under a whitespace-preserving tag and CDATA text are copied verbatim; other text is
        // normalised, passing whether the buffer already ends in a space.
        if (preservesWhitespace(textNode.parentNode) || textNode instanceof CdataNode) {
            accum.append(text);
        } else {
            Whitespace.appendNormalised(accum, text, TextNode.endsWithSpace(accum));
        }
    }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, HtmlDocument.OutputSettings out) throws IOException {
        if (out.prettyPrint) {
            // Indents only when pretty-printing and this tag or its parent's tag formats as a
            // block, or outline mode is on; an empty StringBuilder gets no indent, so the first
            // tag written starts the output.
            if (tag.formatAsBlock || (parentNode != null && ((ElementNode) parentNode).tag.formatAsBlock) || out.outline) {
                if (accum instanceof StringBuilder) {
                    if (((StringBuilder) accum).length() > 0)
                        indent(accum, depth, out);
                } else {
                    indent(accum, depth, out);
                }
            }
        }
        accum.append('<').append(tag.name);
        if (attributes != null) {
            attributes.writeHtml(accum, out);
        }
        // A childless element whose tag is empty or self-closing is closed here: HTML syntax
        // writes '>' for empty tags, and every other case writes ' />'.
        if (childNodes.isEmpty()) {
            boolean isEmptyElement = tag.empty;
            boolean isSelfClosing = tag.selfClosing;
            if (isEmptyElement || isSelfClosing) {
                if (out.syntax == HtmlDocument.OutputSettings.Syntax.html && isEmptyElement) {
                    accum.append('>');
                } else {
                    accum.append(" />");
                }
                return;
            }
        }
        accum.append('>');
    }

    @Override
    public void outerHtmlTail(Appendable accum, int depth, HtmlDocument.OutputSettings out) throws IOException {
        // Writes no end tag in exactly the case outerHtmlHead already closed the tag. The end tag
        // is indented only for block-formatted tags, or in outline mode when there are several
        // children or the single child is not text.
        if (!(childNodes.isEmpty() && (tag.empty || tag.selfClosing))) {
            if (out.prettyPrint && !childNodes.isEmpty() &&
                    (tag.formatAsBlock || (out.outline
                            && (childNodes.size() > 1
                            || (childNodes.size() == 1 && !(childNodes.get(0) instanceof TextNode)))
                    ))) {
                indent(accum, depth, out);
            }
            accum.append("</").append(tag.name).append('>');
        }
    }

    public int elementSiblingIndex() {
        Node parentNode = this.parentNode;
        // Without a parent the result is 0; otherwise it is the position among the parent's
        // element children, not among all child nodes.
        if ((ElementNode) parentNode == null) {
            return 0;
        }
        return indexInList(this, ((ElementNode) parentNode).childElementsList());
    }

    public ElementNode previousElementSibling() {
        Node parent = parentNode;
        if (parent == null) return null;
        List<ElementNode> siblings = ((ElementNode) parent).childElementsList();
        // Because indexInList gives 0 when this element is not found, that case also returns null.
        Integer index = indexInList(this, siblings);
        CoroutineUtils.requireNonNull(index);
        if (index > 0) return siblings.get(index - 1);
        else return null;
    }

    /**
     * Concatenates data, comment and CDATA values and recurses into child elements without
     * normalising or trimming; a child of none of these four types adds nothing.
     */
    public String wholeText() {
        final StringBuilder accum = Whitespace.obtainBuilder();
        for (Node child : childNodes) {
            if (child instanceof DataNode) {
                DataNode data = (DataNode) child;
                accum.append(data.value());
            } else if (child instanceof HtmlComment) {
                HtmlComment comment = (HtmlComment) child;
                accum.append(comment.value());
            } else if (child instanceof ElementNode) {
                ElementNode el = (ElementNode) child;
                accum.append(el.wholeText());
            } else if (child instanceof CdataNode) {
                CdataNode cData = (CdataNode) child;
                accum.append(cData.value());
            }
        }
        return Whitespace.releaseBuilder(accum);
    }

    public ElementList descendantsAndSelf () {
        return CoroutineUtils.collect(new Filter.MatchAll(), this);
    }

    public List<TextNode> textNodes() {
        List<TextNode> textNodes = new ArrayList<TextNode>();
        for (Node node : childNodes) {
            if (node instanceof TextNode)
                textNodes.add((TextNode) node);
        }
        // Built fresh on each call and wrapped read-only, so later changes to the children are not
        // reflected in it.
        return Collections.unmodifiableList(textNodes);
    }

    /**
     * Child list tied to its owning element; ensureMutable drops the owner's cached element list,
     * so the next childElementsList call rebuilds it.
     */
    public static final class ElementChildList extends MutationGuardedList<Node> {

        public final ElementNode owner;

        public ElementChildList(ElementNode owner, int size) {
            super(size);
            this.owner = owner;
        }

        @Override
        public void ensureMutable() {
            owner.childElementsCache = null;
        }
    }
}
