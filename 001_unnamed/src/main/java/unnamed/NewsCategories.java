/*
 * Maps news layout names to a card type and a show kind, filled once in a static block, and tests
 * URLs for the dashboard prefix.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NewsCategories {
    /**
     * Shared static map. Looking up a name not put below returns null.
     */
    public static final Map<String, CategoryConfig> categories = new HashMap<>();

    static {
        categories.put("hot_topic", new CategoryConfig(OperationTypes.Type.NEWS_ARTICLE, OperationTypes.Kind.SHOW_NEWS_CATEGORY));
        categories.put("normal", new CategoryConfig(OperationTypes.Type.NEWS_ARTICLE, OperationTypes.Kind.SHOW_NEWS_ARTICLE));
        categories.put("big_picture", new CategoryConfig(OperationTypes.Type.NEWS_BIG_PIC, OperationTypes.Kind.SHOW_NEWS_ARTICLE));
        // text_list and rich_media both open a digest, normal and big_picture open an article, and
        // hot_topic opens a category.
        categories.put("text_list", new CategoryConfig(OperationTypes.Type.NEWS_TEXT_LIST, OperationTypes.Kind.SHOW_NEWS_DIGEST));
        categories.put("rich_media", new CategoryConfig(OperationTypes.Type.NEWS_RICH_MEDIA, OperationTypes.Kind.SHOW_NEWS_DIGEST));
    }

    public static class CategoryConfig {
        public final OperationTypes.Type cardType;
        public final OperationTypes.Kind showMode;

        public CategoryConfig(OperationTypes.Type cardType, OperationTypes.Kind showMode) {
            this.cardType = cardType;
            this.showMode = showMode;
        }
    }

    public static boolean isDashboardUrl(String url) {
        return url.startsWith("opera://dashboard");
    }
}
