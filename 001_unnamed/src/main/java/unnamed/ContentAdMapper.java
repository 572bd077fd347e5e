/*
 * Plain holder of a content ad's text, price, image and item data, set directly through public
 * fields.
 */
package unnamed;

import java.util.List;

@Deprecated
public class ContentAdMapper extends LegacyNativeAdMapper {
  public String description;
  public String author;
  public String link;
  public AdElements.Item category;
  public double  price;
  public String  title;
  public String  imageUrl;

  public List<AdElements.Item> items;
}
