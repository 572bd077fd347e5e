package com.opera.android.browser;

/**
 * Posted when the advertising id or the limit-ad-tracking flag changed.
 */
public class AdvertisingPropertiesChangedEvent {
}
