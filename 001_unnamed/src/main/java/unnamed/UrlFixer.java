package unnamed;

/**
 * Turns what was typed in the address field into a URL that can be loaded.
 */
public interface UrlFixer {
    String fixup(String input);

    /**
     * Trims the input and gives it an http scheme when it has none.
     */
    class Impl implements UrlFixer {
        @Override
        public String fixup(String input) {
            String trimmed = input.trim();
            return trimmed.contains("://") ? trimmed : "http://" + trimmed;
        }
    }
}
