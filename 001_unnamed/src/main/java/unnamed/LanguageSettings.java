package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The news languages on offer and the one in use.
 */
public class LanguageSettings {
    public static class Language {
        public final String code;
        public final String name;
        public final FeedId feedId;

        public Language(String code, String name, FeedId feedId) {
            this.code = code;
            this.name = name;
            this.feedId = feedId;
        }
    }

    public final List<Language> languages;
    public final Language current;

    public LanguageSettings(List<Language> languages, Language current) {
        this.languages = languages;
        this.current = current;
    }

    /**
     * The codes of the languages on offer.
     */
    public List<String> getLanguages() {
        List<String> codes = new ArrayList<>(languages.size());
        for (Language language : languages) {
            codes.add(language.code);
        }
        return codes;
    }
}
