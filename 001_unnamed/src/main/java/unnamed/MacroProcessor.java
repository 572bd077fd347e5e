package unnamed;

import com.opera.ad.entity.Macros;

import java.util.Map;

/**
 * Fills the ${NAME} macros of an ad's tracking URL from the given values; a macro without a
 * value stays as it is.
 */
public final class MacroProcessor {
    private MacroProcessor() {
    }

    public static String replace(String url, Macros macros) {
        if (url == null || macros == null) {
            return url;
        }
        String result = url;
        for (Map.Entry<String, String> entry : macros.values.entrySet()) {
            if (entry.getValue() != null) {
                result = result.replace("${" + entry.getKey() + "}", entry.getValue());
            }
        }
        return result;
    }
}
