/*
 * Holds one ad site record read from a JSON object. fromJson reads every known key, using a
 * fallback for each missing one, and passes them to the constructor, which exposes id, title, url
 * and aggregator id as final fields.
 */
package unnamed;

import org.json.JSONObject;

public class AdSiteInfo {
  public final int id;
  public final String title;
  public final String url;
  public final String aggregatorId;

  public AdSiteInfo(int id, String title, String url, String description, int admarvelSiteId, String admarvelContentProvider, String admarvelAggregatorId, String styleId, String country, String language) {
    this.id = id;
    this.title = title;
    this.url = url;
    this.aggregatorId = admarvelAggregatorId;
  }

  /**
   * Missing keys become -1 for the ints and null for most strings. url uses the one-argument
   * optString, which falls back to the library default rather than null.
   */
  public static AdSiteInfo fromJson(JSONObject json) {
    return new AdSiteInfo(
        json.optInt("id", -1),
        json.optString("title", null),
        json.optString("url"),
        json.optString("description", null),
        json.optInt("admarvel_site_id", -1),
        json.optString("admarvel_ContentProvider", null),
        json.optString("admarvel_aggregator_id", null),
        json.optString("style_id", null),
        json.optString("country", null),
        json.optString("language", null));
  }
}
