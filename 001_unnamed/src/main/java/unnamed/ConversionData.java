package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The install attribution that AppsFlyer reports for this install, as its key and value pairs.
 */
public class ConversionData {
    public final Map<String, String> values = new HashMap<>();

    /** The campaign the install is attributed to; null when none was reported. */
    public String getCampaign() {
        return values.get("campaign");
    }
}
