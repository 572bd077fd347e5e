/*
 * Chooses instance schemas once, at class load. The full-runtime schema is built by reflection and
 * is null when that class is absent or cannot be built; the lite one is a FetchAction.
 */
package unnamed;

public final class ProtoSchemaProvider {

    public static final InstanceSchema fullSchema = loadSchemaForFullRuntime();

    public static final InstanceSchema liteSchema = loadSchemaForLiteRuntime();

    private static InstanceSchema loadSchemaForFullRuntime() {
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            return (InstanceSchema) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static InstanceSchema loadSchemaForLiteRuntime() {
        return new FetchAction();
    }
}
