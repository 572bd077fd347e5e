package com.opera.android.datasavings;

public class DataSavingsOpenEvent {
    public enum Source {
        Overview
    }

    public final Source source;

    public DataSavingsOpenEvent(Source source) {
        this.source = source;
    }
}
