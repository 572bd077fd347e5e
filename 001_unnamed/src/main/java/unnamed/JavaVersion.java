package unnamed;

/**
 * Current version of Java.
 */
public final class JavaVersion {
    /**
     * Major version read from {@code java.version}, or 6 when it cannot be read.
     */
    public static final int VERSION;

    static {
        String version = System.getProperty("java.version");
        int result = -1;
        try {
            // Both "1.8.0_292" and "17.0.1" split into numeric parts; for "1.8.0_292" the second
            // part gives 8.
            String[] parts = version.split("[._]");
            result = Integer.parseInt(parts[0]);
            /*
             * For 1.x versions, the second number is the major version.
             */
            if (result == 1 && parts.length > 1) {
                result = Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException ignored) {
            result = -1;
        }
        if (result == -1) {
            try {
                StringBuilder sb = new StringBuilder();
                // When splitting fails, e.g. "9-ea", only the leading digits are used, giving 9.
                for (int i = 0; i < version.length(); i++) {
                    char ch = version.charAt(i);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    } else {
                        break;
                    }
                }
                result = Integer.parseInt(sb.toString());
            } catch (NumberFormatException ignored) {
                result = -1;
            }
        }
        // When no number can be read at all, 6 is assumed.
        VERSION = result == -1 ? 6 : result;
    }
}
