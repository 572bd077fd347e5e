package unnamed;

import android.text.TextUtils;

/**
 * What an update prompt was fetched for: the prompt id and the user's country and language. A
 * prompt stays current while these stay the same.
 */
public class PromptParams {
    public final int promptId;
    public final String country;
    public final String language;

    public PromptParams(int promptId, String country, String language) {
        this.promptId = promptId;
        this.country = country;
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PromptParams)) return false;
        PromptParams other = (PromptParams) o;
        return promptId == other.promptId && TextUtils.equals(country, other.country)
                && TextUtils.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return (promptId * 31 + (country != null ? country.hashCode() : 0)) * 31
                + (language != null ? language.hashCode() : 0);
    }
}
