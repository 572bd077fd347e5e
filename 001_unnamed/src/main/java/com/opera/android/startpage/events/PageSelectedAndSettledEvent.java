/*
 * Immutable event that holds a single page position, fixed at construction.
 */
package com.opera.android.startpage.events;

public class PageSelectedAndSettledEvent {
    public final int position;

    public PageSelectedAndSettledEvent(int i) {
        this.position = i;
    }
}
