package com.opera.android;

/**
 * Asks for the active tab's page to be loaded again.
 */
public class ReloadOperation {
}
