package unnamed;

/**
 * The numeric country, language and language-option codes of a news feed locale.
 */
public class NewsLocaleCodes {
    public final int countryId;
    public final int languageId;
    public final int languageOptions;

    public NewsLocaleCodes(int countryId, int languageId, int languageOptions) {
        this.countryId = countryId;
        this.languageId = languageId;
        this.languageOptions = languageOptions;
    }
}
