/*
 * Holds extensions by key and hands out a shared registry, preferring one built reflectively from
 * RegistryClassHolder.fullRegistryClass.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistry {

    public final Map<ExtensionKey, MessageBase.Extension<?, ?>> extensionsByKey;

    public static ExtensionRegistry getInstance() {
        if (RegistryClassHolder.fullRegistryClass != null) {
            // Calls the static getEmptyRegistry of that class; any failure, a missing method
            // included, falls back to EMPTY.
            try {
                return (ExtensionRegistry)
                    RegistryClassHolder.fullRegistryClass
                        .getDeclaredMethod("getEmptyRegistry")
                        .invoke(null);
            } catch (Exception ignored) {
            }
        }
        return EMPTY;
    }

    public ExtensionRegistry() {
        this.extensionsByKey = new HashMap<>();
    }

    /**
     * The flag's value is ignored; the map is an immutable empty one.
     */
    public ExtensionRegistry(boolean empty) {
        this.extensionsByKey = Collections.emptyMap();
    }

    public static final ExtensionRegistry EMPTY;

    static {
        try {
            // Only probes whether the class can be loaded; absence is ignored and EMPTY is built
            // either way.
            Class.forName("com.google.protobuf.Extension");
        } catch (ClassNotFoundException ignored) {
        }
        EMPTY = new ExtensionRegistry(true);
    }
}
