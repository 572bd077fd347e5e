package unnamed;

import java.io.IOException;

/**
 * An XML Declaration.
 *
 */
public class XmlDeclaration extends NodeValue {
    /**
     * The same character is written after "<" and before ">", so the output is either <!...!> or
     * <?...?>.
     */
    public final boolean useBang; // <! if true, else <?

    /**
     * Create a new XML declaration
     * @param data data
     * @param useBang true if is <! otherwise is <?
     */
    public XmlDeclaration(String data, boolean useBang) {
        // Null data is rejected at construction.
        CoroutineUtils.requireNonNull((Object) data);

        this.value = data;
        this.useBang = useBang;
    }

    @Override
    public void writeHead(Appendable accum, int depth, OutputSettings.OutputContext out) throws IOException {
        accum
                .append("<")
                .append(useBang ? "!" : "?")
                .append(getValueText());

        for (Attribute attribute : getAttributes())
        {
            // The node's own name key is not written as an attribute.
            if (attribute.key.equals("#declaration"))
                continue;

            accum.append(' ');
            attribute.write(accum, out);
        }

        accum.append(useBang ? "!" : "?").append(">");
    }

    /**
     * The whole declaration, including its closing mark, is written by writeHead.
     */
    @Override
    public void writeTail(Appendable accum, int depth, OutputSettings.OutputContext out) {
        // NOOP
    }

    @Override
    public String getNodeName() {
        return "#declaration";
    }

    /**
     * Get the unencoded XML declaration.
     * @return XML declaration
     */
    public String getWholeDeclaration() {
        return getValueText();
    }

    @Override
    public String toString() {
        return getOuterHtml();
    }
}
