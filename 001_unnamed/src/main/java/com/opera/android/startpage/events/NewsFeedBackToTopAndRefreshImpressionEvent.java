package com.opera.android.startpage.events;

public class NewsFeedBackToTopAndRefreshImpressionEvent {
}
