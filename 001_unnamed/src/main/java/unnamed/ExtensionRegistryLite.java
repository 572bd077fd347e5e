/*
 * Registry of message extensions keyed by an object's identity plus a field number, with lazily
 * created shared instances. getEmptyRegistry and getGeneratedRegistry each use double-checked
 * locking on a volatile field, so the first caller builds the instance under the class lock and
 * later callers read it without locking. Both try a factory through RegistryFactory first and fall
 * back when the factory is unavailable or fails.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistryLite {
    public static final ExtensionRegistryLite emptyInstance;
    public static volatile ExtensionRegistryLite emptyRegistryInstance;
    public static volatile ExtensionRegistryLite generatedRegistryInstance;
    /**
     * The boolean constructor sets this to an immutable empty map, the no-argument constructor to
     * a mutable HashMap.
     */
    public final Map<ObjectIntPair, Message3.ExtensionInfo<?, ?>> extensionsByKey;

    public static final class ObjectIntPair {
        public final Object target;
        public final int number;

        public ObjectIntPair(Object obj, int i) {
            this.target = obj;
            this.number = i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ObjectIntPair)) {
                return false;
            }
            ObjectIntPair objectIntPair2 = (ObjectIntPair) obj;
            // Targets are compared by reference, not equals, matching the identity hash below.
            return this.target == objectIntPair2.target && this.number == objectIntPair2.number;
        }

        @Override
        public final int hashCode() {
            // Combines identity hash and number, e.g. identity hash 2 and number 5 give 2*65535+5
            // = 131075; larger values wrap on overflow.
            return (System.identityHashCode(this.target) * 65535) + this.number;
        }
    }

    public ExtensionRegistryLite(boolean z) {
        this.extensionsByKey = Collections.emptyMap();
    }

    static {
        try {
            // Only probes whether the class can be loaded; a missing class is ignored and the
            // empty instance is created either way.
            Class.forName("com.google.protobuf.Extension");
        } catch (ClassNotFoundException unused) {
        }
        emptyInstance = new ExtensionRegistryLite(true);
    }

    public static ExtensionRegistryLite newReflectiveRegistry() {
        return ExtensionLoader.load(ExtensionRegistryLite.class);
    }

    public ExtensionRegistryLite() {
        this.extensionsByKey = new HashMap<>();
    }

    public static ExtensionRegistryLite getEmptyRegistry() {
        ExtensionRegistryLite extensionRegistryLite = emptyRegistryInstance;
        if (extensionRegistryLite == null) {
            synchronized (ExtensionRegistryLite.class) {
                extensionRegistryLite = emptyRegistryInstance;
                if (extensionRegistryLite == null) {
                    // Falls back to the built-in empty instance when the factory call fails
                    ExtensionRegistryLite loaded = emptyInstance;
                    // A null registryClass or a failing factory leaves the built-in empty instance
                    // as the result.
                    if (RegistryFactory.registryClass != null) {
                        try {
                            loaded = RegistryFactory.invokeFactory("getEmptyRegistry");
                        } catch (Exception unused) {
                        }
                    }
                    emptyRegistryInstance = loaded;
                    extensionRegistryLite = loaded;
                }
            }
        }
        return extensionRegistryLite;
    }

    public static ExtensionRegistryLite getGeneratedRegistry() {
        ExtensionRegistryLite extensionRegistryLite = generatedRegistryInstance;
        if (extensionRegistryLite == null) {
            synchronized (ExtensionRegistryLite.class) {
                extensionRegistryLite = generatedRegistryInstance;
                if (extensionRegistryLite == null) {
                    ExtensionRegistryLite extensionRegistryLite2 = null;
                    if (RegistryFactory.registryClass != null) {
                        try {
                            extensionRegistryLite2 = RegistryFactory.invokeFactory("loadGeneratedRegistry");
                        } catch (Exception unused) {
                            extensionRegistryLite2 = null;
                        }
                    }
                    // Fallback order is the factory result, then a reflectively loaded registry,
                    // then RegistryFactory.createDefault, each tried only when the previous one
                    // gave null.
                    if (extensionRegistryLite2 == null) {
                        extensionRegistryLite2 = newReflectiveRegistry();
                    }
                    if (extensionRegistryLite2 == null) {
                        extensionRegistryLite2 = RegistryFactory.createDefault();
                    }
                    generatedRegistryInstance = extensionRegistryLite2;
                    extensionRegistryLite = generatedRegistryInstance;
                }
            }
        }
        return extensionRegistryLite;
    }
}
