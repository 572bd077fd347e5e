/*
 * A glyph's shape groups together with its character, weight, family and style. hashCode combines
 * only the character, style and font family, so weight and the shape list do not affect it. A null
 * fontFamily makes hashCode throw.
 */
package unnamed;

import java.util.List;

public class GlyphKey {
  public final char character;
  public final double weight;
  public final String style;
  public final String fontFamily;
  public final List<ShapeGroup> items;

  public GlyphKey(List<ShapeGroup> paths, char character, double size, double weight,
                  String fontFamily, String style) {
    this.items = paths;
    this.character = character;
    this.weight = weight;
    this.fontFamily = fontFamily;
    this.style = style;
  }

  public static int computeHash(char character, String style, String fontFamily) {
    int result = HashUtils.combine(style, character * 31, 31);
    return fontFamily.hashCode() + result;
  }

  @Override
  public int hashCode() {
    return computeHash(character, style, fontFamily);
  }
}
