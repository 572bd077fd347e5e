package com.opera.android;

/**
 * Asks the main activity to open the main menu.
 */
public class OperaMenuOperation {
}
