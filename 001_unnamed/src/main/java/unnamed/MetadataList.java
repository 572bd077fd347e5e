package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A result holding a message list plus separate PageInfo metadata.
 */
public class MetadataList extends Result<List<Message2>> implements Serializable {
    public final PageInfo meta;

    public MetadataList(Result.ErrorInfo errorInfo, List<Message2> list, PageInfo metadata) {
        super(errorInfo, list);
        this.meta = metadata;
    }
}
