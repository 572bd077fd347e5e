package com.opera.android.search;

/**
 * Asks for the page's search form to be added as a search engine.
 */
public class AddSearchEngineOperation {
}
