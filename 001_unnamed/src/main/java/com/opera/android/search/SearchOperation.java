package com.opera.android.search;

/**
 * Asks for a search of the given text with the current search engine.
 */
public class SearchOperation {
    public final String query;

    public SearchOperation(String query) {
        this.query = query;
    }
}
