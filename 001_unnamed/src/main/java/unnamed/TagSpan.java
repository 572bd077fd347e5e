package unnamed;

/**
 * A span to lay over the text between two tags of a string, for CoroutineUtils.applySpans.
 */
public final class TagSpan {
    public final String startTag;
    public final String endTag;
    public final Object span;

    public TagSpan(String startTag, String endTag, Object span) {
        this.startTag = startTag;
        this.endTag = endTag;
        this.span = span;
    }
}
