/*
 * Empty marker type; an instance carries nothing beyond its type.
 */
package com.opera.android.startpage.layout.toolbar;

public class NewsToolbarScrollEvent {
}
