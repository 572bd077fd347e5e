package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back/forward history of one tab in the legacy client's stored session: its addresses in
 * order, the index of the one shown and the title of that one.
 */
public class HistoryRecord {
    public final List<String> urls = new ArrayList<>();
    public int currentIndex;
    public String title;

    public HistoryRecord(Placeholder owner) {
    }

    /**
     * A short count, that many addresses, a short current index and the current entry's title.
     */
    public void read(DataStoreInput reader) throws IOException {
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            urls.add(reader.readString());
        }
        currentIndex = reader.readShort();
        title = reader.readString();
    }
}
