package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Compiles host and URL patterns, in which '*' stands for any run of characters, and keeps one
 * compiled pattern per pattern text.
 */
public class FilterSource {
    public static class Pattern {
        public final String raw;
        public final java.util.regex.Pattern regex;

        public Pattern(String raw) {
            this.raw = raw;
            StringBuilder sb = new StringBuilder();
            String[] parts = raw.split("\\*", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(".*");
                }
                sb.append(java.util.regex.Pattern.quote(parts[i]));
            }
            this.regex = java.util.regex.Pattern.compile(sb.toString(), java.util.regex.Pattern.CASE_INSENSITIVE);
        }

        public boolean matches(String text) {
            return text != null && regex.matcher(text).matches();
        }

        @Override
        public String toString() {
            return raw;
        }
    }

    /** A URL pattern of a block list; its text names it. */
    public static class Filter extends Pattern {
        public Filter(String raw) {
            super(raw);
        }
    }

    public final Map<String, Pattern> patterns = new HashMap<>();

    public Pattern getPattern(String raw) {
        String key = raw.toLowerCase(Locale.US);
        Pattern pattern = patterns.get(key);
        if (pattern == null) {
            pattern = new Pattern(raw);
            patterns.put(key, pattern);
        }
        return pattern;
    }
}
