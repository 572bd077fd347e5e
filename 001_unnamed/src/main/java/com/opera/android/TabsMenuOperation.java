package com.opera.android;

/**
 * Asks the main activity to open the tabs menu.
 */
public class TabsMenuOperation {
}
