package com.opera.android.fakeicu;

import java.text.Collator;
import java.text.Normalizer;
import java.util.Locale;

import org.chromium.base.annotations.CalledByNative;

/** Methods for string compare implemented using java.text classes. */
public class StringCompare {

    // Decomposes the string and removes the combining diacritical marks.
    public static String stripAccents(final String input) {
        // NFD splits accented letters into base letter plus combining mark, so removing the marks
        // gives "e" for "é".
        return Normalizer.normalize(input, Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static class SearchResult {
        public final int matchIndex, matchLength;
        public SearchResult(int matchIndex, int matchLength)
        {
            this.matchIndex = matchIndex;
            this.matchLength = matchLength;
        }
        public int getMatchIndex() {
            return matchIndex;
        }
        public int getMatchLength() {
            return matchLength;
        }
    }

    /**
    * Searches for the pattern in the source, ignoring case and accents.
    * <p>The match index is found in the accent-stripped, lowercased source;
    * the match length is found by comparing growing substrings with a Collator.
    * </p>
    * @param pattern the pattern.
    * @param source the source string.
    * @return a SearchResult object, or null if there is no match.
    */
    @CalledByNative
    public static SearchResult stringSearchIgnoringCaseAndAccents(String pattern, String source) {
        // Ignore accents
        final String patternWithoutAccents = stripAccents(pattern)
                .toLowerCase(Locale.getDefault());
        // The index is taken in the stripped text; if stripping or lowercasing changed the length,
        // it may not match a position in source.
        final int index = stripAccents(source).toLowerCase(Locale.getDefault())
                .indexOf(patternWithoutAccents);
        if (index < 0)
            return null; // no match

        final String target = source.toLowerCase(Locale.getDefault());

        final Collator c = Collator.getInstance();

        // Stays 1 when no prefix matches under the collator, although index was found.
        int matchLength = 1;
        boolean matchFound = false;
        // Create strings of increasing length to find matching length
        for (int i = 1; i <= target.length() - index; i++) {
           String sourceI = target.substring(index, index+i);
           final String sourceINoAccents = stripAccents(sourceI);
           if (c.equals(patternWithoutAccents, sourceINoAccents)) {
              matchFound = true;
              matchLength = i;
           } else if (matchFound) {
              // the matching substrings have ended
              break;
           }
        }

        return new SearchResult(index, matchLength);
    }

    @CalledByNative
    public static int compareStringsWithCollator(String first, String second) {
        Collator collator = Collator.getInstance();
        // Order follows the default locale's Collator; the result is negative, zero or positive.
        return collator.compare(first, second);
    }
}
