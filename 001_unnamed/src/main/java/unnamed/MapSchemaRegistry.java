/*
 * Holds the two map-schema implementations. The full one is loaded by name only when that class
 * exists at runtime.
 */
package unnamed;

public final class MapSchemaRegistry {
  // Null when the full runtime schema class is not available.
  public static final MapSchemaSupport fullSchema = loadSchemaForFullRuntime();
  public static final MapSchemaSupport liteSchema = new LiteMapSchemaSupport();

  private static MapSchemaSupport loadSchemaForFullRuntime() {
    try {
      // Reflection keeps a compile-time dependency off the full runtime. Any failure to find,
      // construct or cast the class leaves fullSchema null.
      Class<?> clazz = Class.forName("com.google.protobuf.MapFieldSchemaFull");

      return (MapSchemaSupport) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
