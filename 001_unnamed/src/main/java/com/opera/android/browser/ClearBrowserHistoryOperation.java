package com.opera.android.browser;

/**
 * Asks the browser tabs to forget their navigation history.
 */
public class ClearBrowserHistoryOperation {
}
