/*
 * Captures a TabNavigatedEvent for stats: index goes to eventType, fromHistory to isIncognito,
 * navigationType to browserMode, and the tab is wrapped in a new TabState.
 */
package com.opera.android.analytics;

import com.opera.android.browser.Browser;
import com.opera.android.browser.TabNavigatedEvent;

import unnamed.TabState;

public class TabNavigatedStatsEvent {
  public final int eventType;
  public final Browser.NavigationReason browserMode;
  public final boolean isIncognito;
  public final TabState stats;

  public TabNavigatedStatsEvent(TabNavigatedEvent event) {
    this.eventType = event.index;
    this.isIncognito = event.fromHistory;
    this.browserMode = event.navigationType;
    this.stats = new TabState(event.tab);
  }
}
