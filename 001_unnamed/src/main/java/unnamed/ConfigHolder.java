package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigHolder {
    /**
     * Single shared instance set from outside; it is null until assigned.
     */
    public static ConfigHolder instance;

    public Map<String, ConfigRegistry.Entry<ItemWithTitle>> entries = new HashMap<>();

    /**
     * Drops the entries kept since the last session upload.
     */
    public void flush() {
        entries.clear();
    }

    /**
     * A reference that is empty until a holder is set.
     */
    public static class Ref {
        public Object value;

        public boolean hasValue() {
            return value != null;
        }

        public Object get() {
            return value;
        }

        public void set(Object value) {
            this.value = value;
        }
    }
}
