package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigHolder {
    /**
     * Single shared instance set from outside; it is null until assigned.
     */
    public static ConfigHolder instance;

    public Map<String, ConfigRegistry.Entry<ItemWithTitle>> entries = new HashMap<>();
}
