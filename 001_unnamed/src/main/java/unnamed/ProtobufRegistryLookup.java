package unnamed;

public final class ProtobufRegistryLookup {
    /**
     * The class name of the full registry class.
     */
    private static final String FULL_REGISTRY_CLASS_NAME = "com.google.protobuf.ExtensionRegistry";

    /**
     * The full registry class, or null if it is not available.
     */
    public static final Class<?> EXTENSION_REGISTRY_CLASS;

    static {
        Class<?> fullRegistryClass = null;

        // The class is looked up by name, so the field stays null when the class is not on the
        // classpath.
        try {
            fullRegistryClass = Class.forName(FULL_REGISTRY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // Full registry class is not found.
        }

        EXTENSION_REGISTRY_CLASS = fullRegistryClass;
    }
}
