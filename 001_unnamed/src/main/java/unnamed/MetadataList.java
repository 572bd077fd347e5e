package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A result holding a message list plus separate PageInfo metadata.
 */
public class MetadataList extends Result<List<CommentMessage>> implements Serializable {
    public final PageInfo meta;

    public MetadataList(Result.ErrorInfo errorInfo, List<CommentMessage> list, PageInfo metadata) {
        super(errorInfo, list);
        this.meta = metadata;
    }
}
