/*
 * Ordered list of home page sections loaded from CardSettingsStore, which reports adds, removals
 * and moves. Callers reorder it with applyOrder or moveSpeedDialToFront, find sections by id or
 * type, and turn available sections into sources through the host's parser. isSectionEnabled and
 * getSectionItems consider only sections marked available, and visible where required.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SectionsManager extends HomePageCardList {
    public final SectionHost host;
    public SectionAdapter sectionAdapter;
    public CardRegistry sectionsUpdater;

    public final CardSettingsStore sectionsStore;

    public SectionsManager(SectionHost host) {
        this.host = host;
        AppServices.getSearchIndex().initialize();
        this.sectionsStore = new CardSettingsStore(AppServices.appContext, this);
        List<ItemUpdate> loaded = this.sectionsStore.loadCards();

        // Drop the current items from the end, notifying for each
        int index;
        // Removing from the last index down keeps the remaining indexes valid, and each removal is
        // reported.
        for (index = this.items.size(); index-- > 0; this.notifyRemoved(this.items.remove(index))) {
        }

        index = 0;

        for (int count = loaded.size(); index < count; ++index) {
            ItemUpdate item = loaded.get(index);
            // Loaded items are added without notifications.
            this.items.add(item);
        }

    }

    public static boolean isTopNewsItem(AbstractSource source) {
        // True only for MusicItem sources whose mode is anything other than ONLY_TOP_NEWS.
        return source instanceof MusicItem && TopNewsMode.ONLY_TOP_NEWS != ((MusicItem) source).mode;
    }

    public final int indexOfSection(int id) {
        int index = 0;

        for (int count = this.items.size(); index < count; ++index) {
            if (this.items.get(index).id == id) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public List<ItemUpdate> getSections() {
        return this.items;
    }

    public List<AbstractSource> getSectionItems(boolean visibleOnly) {
        List<AbstractSource> result = new ArrayList<>();
        for (ItemUpdate item : this.items) {
            if (item.available && (!visibleOnly || item.visible)) {
                // The host must implement SettingsDecoder; items it parses to null are left out.
                AbstractSource source = ((SettingsDecoder) this.host).parse(item);
                if (source != null) {
                    boolean visible = item.visible;
                    result.add(source);
                }
            }
        }
        return result;
    }

    /**
     * Places the sections listed in ids at the front in that order, creating missing ones, marks
     * existing listed ones visible and hides every section after them. For example, items [A,B,C]
     * with ids [C,A] become [C,A,B] with B hidden.
     */
    public void applyOrder(int[] ids) {
        for (int position = 0; position < ids.length; ++position) {
            int index = this.indexOfSection(ids[position]);
            ItemUpdate item;
            if (index == -1) {
                item = ItemUpdate.create(ids[position]);
                this.items.add(position, item);
                this.notifyAdded(item);
            } else {
                if (index != position) {
                    item = this.items.remove(index);
                    this.items.add(position, item);
                    this.notifyMoved(item);
                }

                this.items.get(position).setVisible(true);
            }
        }

        for (int position = ids.length; position < this.items.size(); ++position) {
            this.items.get(position).setVisible(false);
        }

    }

    public boolean isSectionEnabled(HomePageCardType type) {
        for (ItemUpdate item : this.items) {
            if (item.available && item.visible && item.type == type) {
                return true;
            }
        }
        return false;
    }

    public void moveSpeedDialToFront() {
        for (int i = 1; i < this.items.size(); ++i) {
            if (this.items.get(i).type == HomePageCardType.SPEED_DIAL) {
                // A speed dial section found after position 0 is moved to the front and the move
                // is reported.
                this.items.add(0, this.items.remove(i));
                this.notifyMoved(this.items.get(0));
            }
        }

    }

    public SectionAdapter getSectionAdapter() {
        // The adapter is created on first request and reused afterwards.
        if (this.sectionAdapter == null) {
            this.sectionAdapter = new SectionAdapter(this);
        }

        return this.sectionAdapter;
    }

    public interface SectionHost {
        AbstractSource parse(ItemUpdate update);
    }
}
