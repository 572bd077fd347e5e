/*
 * Base type for feed articles that carry a key, a label and the feed spec they came from; fromJson
 * hands parsing to RecsysArticle, and equality and hashing use only key and label.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Article extends ArticleOpenTypes {

    public final String key;
    public final String label;
    public final NewsTabFeedSpec source;

    // Constructor

    public Article(String articleKey, String label, NewsTabFeedSpec source) {
        key = articleKey;
        this.label = label;
        this.source = source;
    }

    // Methods

    /**
     * An article of the recommendation server's reply; null without an id.
     */
    public static Article fromJson(JSONObject json) throws JSONException {
        return RecsysArticle.fromJson(json);
    }

    @Override
    public boolean equals( Object other) {
        // Requiring the exact same runtime class keeps two different subclasses with equal key and
        // label unequal; source never takes part.
        if(other == null || other.getClass() != getClass())
            return false;
        Article that = (Article) other;
        return key.equals(that.key) && label.equals(that.label);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = label.hashCode() + result;
        return result;
    }
}
