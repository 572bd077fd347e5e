package com.opera.android.browser;

/**
 * Asks the browsers to drop what the private tabs left behind, once the last private tab is gone.
 */
public class ClearPrivateDataOperation {
}
