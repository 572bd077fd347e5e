package unnamed;

import java.util.List;

/**
 * A stats container (the media downloads stats): dialogs and interactions in its list fields.
 */
public class MediaDownloadRecord extends StatsRecord {
    public MediaDownloadRecord() {
        super(0);
    }

    /** The simple media interactions (badge shown, clicked, download all). */
    public List<TaggedMessage> getSimpleMediaInteractionList() {
        return list(6);
    }
}
