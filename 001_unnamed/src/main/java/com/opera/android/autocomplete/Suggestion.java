/*
 * Immutable autocomplete entry with a type, a trending badge, a title, the suggested string and a
 * score, built in Java or by native code through create and createArray. Ordering puts higher
 * scores first and breaks ties by title and then string, while equality and hashing also cover
 * type and trendingState. The nested listener and ClickEvent types carry a chosen suggestion to
 * other code.
 */
package com.opera.android.autocomplete;

import org.chromium.base.annotations.CalledByNative;

public class Suggestion implements Comparable<Suggestion> {
    public enum SuggestionType {
        BOOKMARK,
        TYPED,
        HISTORY,
        FAVORITE,
        SEARCH_SUGGESTION,
        SEARCH,
        SEARCH_FOR_URL,
        TRENDING_SEARCH,
        SERVER_PREDEFINED_SUGGESTION
    }

    public enum TrendingState {
        NONE,
        TRENDING_HOT,
        TRENDING
    }

    public final SuggestionType type;
    public final TrendingState trendingState;


    /**
     * When built through create these are never null, since null becomes an empty string; equals,
     * hashCode and compareTo call methods on them directly.
     */
    public final String title;
    public final String string;
    public final int score;

    public Suggestion(SuggestionType type, String title, String string, int score) {
        this.type = type;
        this.trendingState = TrendingState.NONE;
        this.title = title;
        this.string = string;
        this.score = score;
    }

    public Suggestion(SuggestionType type,
                       TrendingState trendingState,
                       String title,
                       String string,
                       int score) {
        this.type = type;
        this.trendingState = trendingState;
        this.title = title;
        this.string = string;
        this.score = score;
    }

    @CalledByNative
    public static Suggestion create(
            String type, String title, String string, int score) {
        // valueOf throws IllegalArgumentException when the native type name matches no constant;
        // trendingState is always NONE on this path.
        return new Suggestion(
                SuggestionType.valueOf(type),
                title == null ? "" : title,
                string == null ? "" : string,
                score
        );
    }

    @CalledByNative
    public static Suggestion[] createArray(int size) {
        // Returns an array of nulls for native code to fill slot by slot.
        return new Suggestion[size];
    }

    @Override
    public int compareTo(Suggestion other) {
        // Reversed subtraction sorts in descending order: for scores 90 and 100, comparing the 90
        // entry gives 100 - 90 = 10, so it sorts after the 100 entry.
        int result = other.getScore() - getScore();

        if (result != 0) {
            return result;
        }

        String title = getTitle();
        String otherTitle = other.getTitle();

        result = title.compareTo(otherTitle);

        if (result != 0) {
            return result;
        }

        // Type and trendingState take no part, so two suggestions that differ only in those
        // compare as 0 while equals returns false.
        return getString().compareTo(other.getString());
    }

    @CalledByNative
    public String getTitle() {
        return title;
    }

    public String getText() {
        return getString();
    }

    @CalledByNative
    public String getString() {
        return string;
    }

    public SuggestionType getType() {
        return type;
    }

    @CalledByNative
    public String getTypeAsString() {
        return type.toString();
    }

    @CalledByNative
    public int getScore() {
        return score;
    }

    public boolean isSearch() {
        // Only these four types count as searches; the other five return false.
        return type == SuggestionType.SEARCH_SUGGESTION
                || type == SuggestionType.SEARCH
                || type == SuggestionType.SEARCH_FOR_URL
                || type == SuggestionType.TRENDING_SEARCH;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Suggestion that = (Suggestion) o;

        return score == that.score &&
                type == that.type &&
                trendingState == that.trendingState &&
                title.equals(that.title) &&
                string.equals(that.string);
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + trendingState.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + string.hashCode();
        result = 31 * result + score;
        return result;
    }

    public interface SuggestionListener {
        void onSelected(Suggestion suggestion);
        void onRemoved(Suggestion suggestion);
    }

    public static class ClickEvent {
        public final Suggestion suggestion;

        public ClickEvent(Suggestion suggestion) {
            this.suggestion = suggestion;
        }
    }
}
