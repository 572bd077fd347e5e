package com.opera.android.startpage.events;

import java.util.List;

public class ScrollStatisticsEvent {
    public static class Entry {
        public final String page;
        public final int value;

        public Entry(String page, int value) {
            this.page = page;
            this.value = value;
        }
    }

    public final List<Entry> entries;

    public ScrollStatisticsEvent(List<Entry> entries) {
        this.entries = entries;
    }
}
