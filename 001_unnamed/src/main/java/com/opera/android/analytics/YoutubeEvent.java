/*
 * Immutable record of a YoutubeEventType, the compression mode in effect and a timestamp the
 * caller supplies rather than one taken at construction.
 */
package com.opera.android.analytics;

import com.opera.android.settings.SettingsManager;

public class YoutubeEvent {
  public final SettingsManager.CompressionMode setting;
  public final long timestamp;
  public final YoutubeEventType type;

  public YoutubeEvent(YoutubeEventType type, SettingsManager.CompressionMode compressionMode, long timestamp) {
    this.type = type;
    this.setting = compressionMode;
    this.timestamp = timestamp;
  }

  public enum YoutubeEventType {
     URL_CHANGE,
    VIDEO_START,
     VIDEO_STOP
  }
}
