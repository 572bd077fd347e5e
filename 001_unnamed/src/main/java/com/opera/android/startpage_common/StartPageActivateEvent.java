package com.opera.android.startpage_common;

/**
 * The start page became the shown page.
 */
public class StartPageActivateEvent {
}
