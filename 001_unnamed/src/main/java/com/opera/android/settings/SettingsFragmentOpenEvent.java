package com.opera.android.settings;

public class SettingsFragmentOpenEvent {
}
