package com.opera.android.startpage_common;

/**
 * Posted when the start page stops being shown.
 */
public class StartPageDeactivateEvent {
}
