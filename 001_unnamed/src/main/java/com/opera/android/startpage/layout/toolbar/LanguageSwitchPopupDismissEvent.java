package com.opera.android.startpage.layout.toolbar;

/**
 * Event sent when the news language switch popup closes.
 */
public class LanguageSwitchPopupDismissEvent {
}
