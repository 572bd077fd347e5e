package com.opera.android.startpage.events;

/**
 * The start page is ready to show.
 */
public class ReadyEvent {
}
