package com.opera.android.tester;

/**
 * Tester mode was turned on.
 */
public class TesterModeEnabledEvent {
}
