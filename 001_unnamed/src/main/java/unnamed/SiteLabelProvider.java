/*
 * Supplies labels and a sorted order for the NewsCategory entries in a NewsData label map.
 * getSortedItems works out each item's display label once, sorts the items by those labels with a
 * Collator, and caches the list. getDisplayLabel adds the default label to the name for ids that
 * appear more than once, using a duplicate set built on first use. No shown code clears either
 * cache, so later changes to the map are not reflected in them.
 */
package unnamed;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SiteLabelProvider {
    public final Context context;
    public final Map<NewsCategory, SiteLabelInfo> labelMap;

    public Set<String> duplicateNames;
    public NewsCategory selectedItem;
    public List<NewsCategory> sortedItems;

    public SiteLabelProvider(Context context, NewsData newsData) {
        this.context = context;
        labelMap = newsData.labelMap;
        selectedItem = newsData.selectedItem;
    }

    public String getLabel(NewsCategory newsItem) {
        SiteLabelInfo data = labelMap.get(newsItem);
        // An overrideLabel of 0 means no override, and the default label resource is used instead.
        return data.overrideLabel == 0 ?context.getString(data.defaultLabel) : context.getString(
                data.overrideLabel);
    }

    public List<NewsCategory> getSortedItems(){
        if (sortedItems == null) {
            sortedItems = new ArrayList<>(labelMap.keySet());
            // Labels are worked out once before sorting, so the comparator does not resolve
            // strings on every comparison.
            Map<NewsCategory, String> displayLabelsMap = new HashMap<>(sortedItems.size());
            for (NewsCategory key : sortedItems) {
                displayLabelsMap.put(key, getDisplayLabel(key));
            }
            Collections.sort(sortedItems, new LabelComparator(displayLabelsMap));
        }
        return sortedItems;
    }

    public String getDisplayLabel(NewsCategory item) {
        if (duplicateNames == null) {
            duplicateNames = findDuplicateNames();
        }
        SiteLabelInfo data = labelMap.get(item);
        // Example: two entries with id "en" each show "name - defaultLabel". An entry with a
        // unique id shows only its name.
        if (duplicateNames.contains(item.id)) {
            return String.format(Locale.getDefault(), "%s - %s", context.getString(data.name),
                    context.getString(data.defaultLabel));
        } else {
            return context.getString(data.name);
        }
    }

    public final Set<String> findDuplicateNames() {
        Set<String> duplicates = new HashSet<>();
        Set<String> seen = new HashSet<>();
        for (NewsCategory key : labelMap.keySet()) {
            String id = key.id;
            // Set.add returns false for the second and later occurrences of an id. Such an id is
            // added to duplicates, which holds it only once.
            if (!seen.add(id)) {
                duplicates.add(id);
            }
        }
        return duplicates;
    }

    public void setSelectedItem(NewsCategory selectedItem) {
        this.selectedItem = selectedItem;
    }

    public class LabelComparator implements Comparator<NewsCategory> {

        public final Map<NewsCategory, String> labels;
        public final Collator collator = Collator.getInstance();

        private LabelComparator(Map<NewsCategory, String> labels) {
            this.labels = labels;
        }

        @Override
        public int compare(NewsCategory obj1, NewsCategory obj2) {
            // An item with id "zz" sorts before every item without it. Two "zz" items, or two
            // items without it, fall through to the Collator, which uses the default locale from
            // when the comparator was made.
            if (obj1.equals(obj2)) {
                return 0;
            } else if (obj1.id.equals("zz") && !obj2.id.equals("zz")) {
                return -1;
            } else if (obj2.id.equals("zz") && !obj1.id.equals("zz")) {
                return 1;
            }
            return collator.compare(labels.get(obj1), labels.get(obj2));
        }
    }
}
