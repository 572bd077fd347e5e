/*
 * Holds two shared extension schemas: a lite one built directly and a full one created by
 * reflection.
 */
package unnamed;

public final class ExtensionSchemas {

  public static final ExtensionSchema<?> LITE_SCHEMA = new ExtensionSchemaLite();

  public static final ExtensionSchema<?> FULL_SCHEMA = loadSchemaForFullRuntime();

  private static ExtensionSchema<?> loadSchemaForFullRuntime() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
      return (ExtensionSchema<?>) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
