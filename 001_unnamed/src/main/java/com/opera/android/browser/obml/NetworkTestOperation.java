package com.opera.android.browser.obml;

/**
 * Request from the advanced settings to run the network test page.
 */
public class NetworkTestOperation {
}
