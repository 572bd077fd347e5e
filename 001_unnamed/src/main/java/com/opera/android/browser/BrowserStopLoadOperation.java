package com.opera.android.browser;

/**
 * Asks the active tab to stop loading.
 */
public class BrowserStopLoadOperation {
}
