/*
 * Migrates news feed category choices, stored in preferences as comma-separated tab names, into
 * the feed storage. notifyIfChanged registers this handler only when the full-list key holds a
 * value. When a page result arrives, onResult orders the page's tabs by the stored list and
 * collects the selected ones. It then saves both through the storage and removes all three
 * preference keys.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NewsFeedCategoryPrefs extends LoaderResultHandler<PageDescriptor> {
   public final FeedStorage listener;

   public NewsFeedCategoryPrefs(FeedStorage listener) {
      super(listener);
      this.listener = listener;
   }

   public static List<String> loadCategoryIds(String key) {
      String value = AppServices.getPreferences(PrefCategory.NEWSFEED).getString(key, (String)null);
      // A missing or empty value gives null; for example, "a,b" gives [a, b].
      return !TextUtils.isEmpty(value) ? Arrays.asList(value.split(",")) : null;
   }

   public static Set<String> toSet(List<String> ids) {
      // Null becomes an empty set, so the later contains checks need no null test.
      return ids != null ? new HashSet<>(ids) : Collections.emptySet();
   }

   public void notifyIfChanged() {
      if(!TextUtils.isEmpty(AppServices.getPreferences(PrefCategory.NEWSFEED).getString("news_feed_cat_all", (String)null))) {
         this.listener.addListener(this);
      }

   }

   @Override
   public void onResult(Object result) {
      PageDescriptor page = (PageDescriptor)result;
      List<String> allIds = loadCategoryIds("news_feed_cat_all");
      if(allIds != null) {
         Set<String> selectedIds = toSet(loadCategoryIds("news_feed_cat_selected"));
         Set<String> unselectedIds = toSet(loadCategoryIds("news_feed_cat_unselected"));
         // The output keeps the stored order, and ids with no matching tab are dropped: stored
         // a,x,b with page tabs b,a gives [a, b].
         List<NewsTab> orderedTabs = new ArrayList<>(allIds.size());
         HashSet<NewsTab> selectedTabs = new HashSet<>(selectedIds.size());
         Iterator<String> idIterator = allIds.iterator();

         while(idIterator.hasNext()) {
            String id = idIterator.next();
            Iterator<NewsTab> tabIterator = page.items.iterator();

            NewsTab match;
            // A linear search for the first tab whose name equals id; match stays null when none
            // does.
            while(true) {
               if(!tabIterator.hasNext()) {
                  match = null;
                  break;
               }

               match = tabIterator.next();
               if(match.tabName.equals(id)) {
                  break;
               }
            }

            if(match != null) {
               orderedTabs.add(match);
               if(selectedIds.contains(id)) {
                  selectedTabs.add(match);
               }
            }
         }

         Iterator<NewsTab> tabs = page.items.iterator();

         // Persistent tabs stay selected unless they were explicitly unselected
         while(tabs.hasNext()) {
            NewsTab tab = tabs.next();
            if(tab.persistent && !unselectedIds.contains(tab.tabName)) {
               selectedTabs.add(tab);
            }
         }

         this.listener.saveCategories(orderedTabs, selectedTabs);
         // The keys are removed only after the save, and only when the full list existed, so a
         // missing list leaves the selected and unselected keys in place.
         AppServices.getPreferences(PrefCategory.NEWSFEED).edit().remove("news_feed_cat_all").remove("news_feed_cat_selected").remove("news_feed_cat_unselected").apply();
      }
   }
}
