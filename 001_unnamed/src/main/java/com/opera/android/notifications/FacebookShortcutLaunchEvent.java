package com.opera.android.notifications;

public class FacebookShortcutLaunchEvent {
}
