package unnamed;

import java.util.Map;

/**
 * A diagnostic report sent like a crash: the message names it and addFields adds its own fields
 * to the report's extra information.
 */
public abstract class BaseReport extends Exception {
    public BaseReport(String message) {
        super(message);
    }

    public abstract void addFields(Map<String, String> fields);
}
