package unnamed;

import android.text.TextUtils;

/**
 * A news feed's locale: the country (region) and the language it is served in.
 */
public class FeedId {
    public final String country;
    public final String language;

    public FeedId(String country, String language) {
        this.country = country;
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedId)) {
            return false;
        }
        FeedId other = (FeedId) o;
        return TextUtils.equals(country, other.country) && TextUtils.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return (country == null ? 0 : country.hashCode()) * 31 + (language == null ? 0 : language.hashCode());
    }

    @Override
    public String toString() {
        return language + ":" + country;
    }
}
