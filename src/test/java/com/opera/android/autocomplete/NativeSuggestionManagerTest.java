package com.opera.android.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NativeSuggestionManagerTest {

    /** Answers every query at once with the suggestions it was given, and counts its cancels. */
    static class FixedProvider extends NativeSuggestionProvider {
        final Suggestion[] answer;
        final List<String> categories = new ArrayList<>();
        int cancels;

        FixedProvider(Suggestion... answer) {
            this.answer = answer;
        }

        @Override
        public void query(String text, boolean allowPartial, String categories,
                NativeSuggestionManager.QueryCallback callback) {
            this.categories.add(categories);
            callback.run(answer);
        }

        @Override
        public void cancel() {
            cancels++;
        }
    }

    /** Typing asks every provider; the field gets their suggestions together, best first. */
    @Test
    public void typedTextGetsTheSuggestionsOfEveryProviderBestFirst() {
        NativeSuggestionManager manager = NativeSuggestionManager.create(7L);
        FixedProvider history = new FixedProvider(
                Suggestion.create("HISTORY", "Opera", "https://opera.example/", 900));
        FixedProvider search = new FixedProvider(
                new Suggestion(Suggestion.SuggestionType.SEARCH_SUGGESTION, "opera mini", "opera mini", 1302),
                new Suggestion(Suggestion.SuggestionType.SEARCH_SUGGESTION, "opera", "opera", 1303));
        manager.addProvider(history, Suggestion.SuggestionType.HISTORY.toString());
        manager.addProvider(search, Suggestion.SuggestionType.SEARCH.toString());
        manager.addProvider(new NativeSuggestionProviderWrapper(0L), Suggestion.SuggestionType.TYPED.toString());

        final List<Suggestion[]> results = new ArrayList<>();
        manager.query("op", false, results::add);

        assertEquals(1, results.size());
        Suggestion[] shown = results.get(0);
        assertEquals(3, shown.length);
        assertEquals("opera", shown[0].getString());
        assertEquals("opera mini", shown[1].getString());
        assertEquals("https://opera.example/", shown[2].getString());
        assertTrue(shown[0].isSearch());
        assertEquals("HISTORY", history.categories.get(0));

        manager.cancel();
        assertEquals(1, history.cancels);
        assertEquals(1, search.cancels);
    }

    /** Equal scores fall back to the title, then the string, whatever order they came in. */
    @Test
    public void equalScoresAreOrderedByTitleThenString() {
        List<Suggestion> list = new ArrayList<>();
        list.add(new Suggestion(Suggestion.SuggestionType.HISTORY, "b", "x", 5));
        list.add(new Suggestion(Suggestion.SuggestionType.BOOKMARK, "a", "z", 5));
        list.add(new Suggestion(Suggestion.SuggestionType.TYPED, "a", "y", 5));
        list.add(new Suggestion(Suggestion.SuggestionType.FAVORITE, "c", "w", 6));
        java.util.Collections.sort(list);
        assertEquals("w", list.get(0).getString());
        assertEquals("y", list.get(1).getString());
        assertEquals("z", list.get(2).getString());
        assertEquals("x", list.get(3).getString());
    }

    /** Native code may hand over null texts: they become empty so sorting never meets null. */
    @Test
    public void nativeNullTextsBecomeEmpty() {
        Suggestion fromNative = Suggestion.create("SEARCH_FOR_URL", null, null, 1);
        assertEquals("", fromNative.getTitle());
        assertEquals("", fromNative.getString());
        assertEquals(Suggestion.SuggestionType.SEARCH_FOR_URL, fromNative.getType());
        assertTrue(fromNative.compareTo(new Suggestion(Suggestion.SuggestionType.TYPED, "", "", 1)) == 0);
    }
}
