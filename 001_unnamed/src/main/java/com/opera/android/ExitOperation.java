package com.opera.android;

/**
 * Asks the main activity to exit the app, as the menu's exit item does.
 */
public class ExitOperation {
}
