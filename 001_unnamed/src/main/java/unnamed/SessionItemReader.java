/*
 * Parses a binary session record tab by tab, rebuilding each tab's history entries and skipping
 * fields it does not keep. Each tab that ends with at least one entry gets a fresh id from
 * BrowserFragment and joins the shared state list.
 */
package unnamed;

import com.opera.android.browser.BrowserFragment;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads a stored session and appends the restored tabs to BrowserUtils.eventListener.states. Types
 * up to 3 are accepted.
 */
public class SessionItemReader extends SizedRecordReader
{
  public SessionItemReader(Placeholder owner)
  {
    // The owner argument is not used; the superclass gets null.
    super(null);
  }

  @Override
  public int getMaxType()
  {
    return 3;
  }

  @Override
  public void readBody(DataStoreInput reader, int version) throws IOException
  {
    reader.readInt();
    // The tab count is stored as a short.
    int entryCount = reader.readShort();
    for (int i = 0; i < entryCount; i++)
    {
      ContentTab.TabState tabState = new ContentTab.TabState();
      tabState.entries = new LinkedList<>();
      reader.readBoolean();
      reader.readBoolean();
      reader.readBoolean();
      // Of the four flags only the fourth, marking the active tab, is kept.
      boolean isActive = reader.readBoolean();
      HistoryRecord entry = new HistoryRecord(null);
      if (reader.readBoolean())
      {
        entry.read(reader);
        tabState.currentIndex = entry.currentIndex;
        for (int j = 0; j < entry.urls.size(); ++j)
        {
          String uri = entry.urls.get(j);
          // Example: urls [a, opera:x, b] with current index 2 drop opera:x and lower the index to
          // 1. b then lands at position 1 and is the only entry that receives the saved title.
          if (!uri.startsWith("opera:") && !uri.startsWith("odp:"))
          {
            List<ContentTab.TabState.TabEntry> tabEntries = tabState.entries;
            String title = tabState.currentIndex == tabEntries.size() && entry.title != null ? entry.title : "";
            tabEntries.add(new ContentTab.TabState.TabEntry(uri, title, null));
          }
          else if (j <= entry.currentIndex && tabState.currentIndex > 0)
          {
            // Internal pages are dropped, so the current index shifts back
            --tabState.currentIndex;
          }
        }
        // From version 3 the block is always present, while earlier versions store it only when a
        // flag is set. A length short of 0 is followed by a short, any other by an int, and that
        // many bytes are skipped.
        if (version >= 3)
        {
          int length = reader.readShort();
          int chook = length == 0 ? reader.readShort() : reader.readInt();
          reader.skip(chook);
        }
        else if (reader.readBoolean())
        {
          int length = reader.readShort();
          int chook = length == 0 ? reader.readShort() : reader.readInt();
          reader.skip(chook);
        }
      }
      else
      {
        // Without history only a start URL is stored, and it becomes a single untitled entry.
        String startUrl = reader.readString();
        tabState.entries.add(new ContentTab.TabState.TabEntry(startUrl, "", null));
      }
      if (version >= 2)
      {
        // Version 2 and later carry a long that is read and discarded.
        reader.readLong();
      }
      // A tab left with no entries, such as one holding only internal pages, is skipped and cannot
      // become active.
      if (tabState.entries.size() > 0)
      {
        tabState.id = BrowserFragment.nextTabId();
        BrowserUtils.eventListener.states.add(tabState);
        if (isActive)
          BrowserUtils.eventListener.activeIndex = BrowserUtils.eventListener.states.size() - 1;
      }
    }
  }
}
