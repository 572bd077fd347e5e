package com.opera.android.recommendations.monitoring;

public class ReadMoreEvent {
}
